package com.melvaren.le.pay;

import Global.Interfac;
import Global.JniFunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 结算界面：显示订单（课程名、介绍、价格），微信支付：向服务器下单（CreateOrder2），再把支付请求交给微信；
 * 微信支付回调 WXPayEntryActivity 读取下面的静态字段
 */
public class PayDemoActivity extends Activity implements NetParseInterface {
	// 当前订单的老师、课程与课程名
	public static String teacherId, bookId, subject;
	private String truePrice;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		ModifyStatus.modifyStatusBar(this);
		HomeSecondActivity.listActivity.add(this);// 支付成功后随其他页面一起关闭

		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		bookId = intent.getStringExtra("BookID");
		// 免费书籍详情页购买时不带老师
		teacherId = intent.getStringExtra("teacherId");
		String body = intent.getStringExtra("body");
		truePrice = intent.getStringExtra("truePrice");

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);

		((TextView) findViewById(R.id.title_bar_text)).setText(R.string.screens_pay_title);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.tv_pay_subject)).setText(subject);
		((TextView) findViewById(R.id.tv_pay_body)).setText(body);
		((TextView) findViewById(R.id.tv_pay_price)).setText(getString(R.string.screens_pay_price, truePrice));
		findViewById(R.id.btn_pay_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder();
			}
		});
	}

	// 微信支付：先向服务器下单
	private void createOrder() {
		String userId = new JniFunc().DecryptOutPara(
				DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).getAttrData("UserID"));
		String url = Interfac.getWXPayPath() + "?info=" + new JniFunc().EncryptInPara(
				userId + "|" + bookId + "|" + teacherId + "|" + truePrice);
		new NetParse(this, this).parseData(1, url, 0);
	}

	// 下单成功：按订单发起微信支付，结果由 WXPayEntryActivity 收到
	@Override
	public void success(Object object, int position) {
		try {
			JSONObject order = new JSONObject(new JniFunc().DecryptOutPara((String) object));
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			req.partnerId = Constants.MCH_ID;
			req.prepayId = order.getString("prepayid");
			req.packageValue = "Sign=WXPay";
			req.nonceStr = order.getString("noncestr");
			req.timeStamp = order.getString("timestamp");
			req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
					+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
					+ "&key=" + Constants.API_KEY);
			api.sendReq(req);
		} catch (Exception e) {
			fail(e);
		}
	}

	@Override
	public void fail(Object object) {
		Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT).show();
	}

	// 微信支付签名：MD5，大写十六进制
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
