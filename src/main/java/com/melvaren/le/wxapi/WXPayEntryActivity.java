/*
 * Receives WeChat payment results. onCreate adds itself to a shared activity list, reads the user
 * ID from a local XML file, decrypts it, and passes the launching intent to the WeChat API, which
 * reports back through onResp. A successful payment posts the purchase to the server, and a "0001"
 * reply opens the home screen and finishes every listed activity.
 */
package com.melvaren.le.wxapi;

import Global.Interfac;
import Global.JniFunc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.pay.PayDemoActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.NetParse;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private DOMXmlTool domXmlTool;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);
		// With no shared list the activity closes before the intent is handled, so any payment
		// result in it is never processed.
		if (HomeSecondActivity.listActivity == null) {
			finish();
			return;
		}
		HomeSecondActivity.listActivity.add(this);
		
    	api = WXAPIFactory.createWXAPI(this, null);
    	
    	domXmlTool = DOMXmlTool.getDocument(
    			Interfac.filePath,
    			Interfac.fileName);
    	userId = domXmlTool.getAttrData("UserID");
    	// The stored ID is encrypted; addBuyInfo needs the decrypted value.
    	userId = new JniFunc().DecryptOutPara(userId);
    	
		api.handleIntent(getIntent(), this);
        
        g=(MyApplication) getApplicationContext();
        m_dialog  = new ProgressDialog(this);
        m_dialog.setMessage("请稍等...");
        m_dialog.setIndeterminate(false);
        m_dialog.setCancelable(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes later getIntent calls return this newer result instead of the
		// first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	/**
	 * The same name is passed to both onPageStart and onPageEnd so the analytics page start and
	 * end pair up.
	 */
	private final String mPageName = "WXPayEntryActivity";
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Only code 0 counts as paid. Any other code shows a toast and closes this screen.
		switch(resp.errCode){
		case 0:
			// On success this screen stays open; it is closed later by the list loop if the server
			// answers "0001".
			addBuyInfo();
			break;
		default:
			Toast.makeText(WXPayEntryActivity.this, "支付失败，请重新支付", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	private void addBuyInfo(){
    	// The parameters are joined with '|'. An empty field and a 0 sit between the user ID and
    	// the subject, giving for example "t|b|u||0|s". The whole string is encrypted before it is
    	// appended to the URL.
    	String url = Interfac.addVipStudentBuyInfo() + 
    			new JniFunc().EncryptInPara(PayDemoActivity.teacherId + "|" +
    					PayDemoActivity.bookId + "|" + userId
    			+ "||0|" + PayDemoActivity.subject);
    	NetParse netParse = new NetParse(new NetParseInterface() {
			@Override
			public void success(Object object, int position) {
				Intent intent = new Intent();
				// Only "0001" and "0002" are handled; any other decrypted reply does nothing.
				switch (new JniFunc().DecryptOutPara((String) object)) {
				case "0001":
					System.out.println("购买成功");
					intent.setClass(WXPayEntryActivity.this, HomeSecondActivity.class);
					intent.putExtra("fragmentID", 1);
					startActivity(intent);
					// The list includes this activity, added in onCreate, so it finishes here too.
					for (Activity activity : HomeSecondActivity.listActivity) {
						activity.finish();
					}
					break;
				case "0002":
					System.out
							.println("购买失败");
					Toast.makeText(
							WXPayEntryActivity.this,
							"购买失败，错误码0002", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
			
			@Override
			public void fail(Object object) {
				
			}
		}, this);
    	netParse.parseData(1, url, 0);
	}
	private MyApplication g;
	private ProgressDialog  m_dialog;
}
