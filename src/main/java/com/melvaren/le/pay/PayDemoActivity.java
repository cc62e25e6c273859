/*
 * Checkout screen whose payment path depends on whether a teacher id was passed: with one, only
 * the WeChat button shows; without one, only the Alipay button. Either button posts an order
 * request, and success dispatches on the tag that NetParse returns. The WeChat branch signs a pay
 * request and hands it to the WeChat app. The Alipay branch runs the Alipay SDK and stores its
 * result status in the config file before closing. The order fields are static so other classes
 * can read them.
 */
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
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

/**
 * 结算界面：显示订单（课程名、介绍、价格），微信支付：向服务器下单（CreateOrder2），再把支付请求交给微信；
 * 微信支付回调 WXPayEntryActivity 读取下面的静态字段。
 * 支付宝支付（免费书籍详情页的付费书）：向服务器下单（CreateOrder1），把订单交给支付宝，结果码存为 success，
 * 回到课程详情页，由 BookDetailsActivity.onRestart 在 "9000"（已支付）时添加课程
 */
public class PayDemoActivity extends Activity implements NetParseInterface {
	// 当前订单的老师、课程与课程名
	public static String teacherId, bookId, subject;
	private String truePrice, saleTypeID;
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
		saleTypeID = intent.getStringExtra("saleTypeID");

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
		// 微信支付只给带老师的订单（VIP课程），其购买由微信支付回调记录
		findViewById(R.id.btn_pay_wechat).setVisibility(teacherId == null ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_pay_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder(Interfac.getWXPayPath(), teacherId, 0);
			}
		});
		// 支付宝支付只给免费书籍详情页的付费书
		findViewById(R.id.btn_pay_ali).setVisibility(teacherId == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_pay_ali).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder(Interfac.getCreateOrderPath(), saleTypeID, 1);
			}
		});
	}

	// 先向服务器下单：微信支付带老师（position 0），支付宝支付带 saleTypeID（position 1）
	private void createOrder(String path, String third, int position) {
		// The user id is read fresh from the config file and passed through
		// JniFunc.DecryptOutPara. The parameters are joined with '|' in the order user, book,
		// third, price, and passed through EncryptInPara as one info value.
		String userId = new JniFunc().DecryptOutPara(
				DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).getAttrData("UserID"));
		String url = path + "?info=" + new JniFunc().EncryptInPara(
				userId + "|" + bookId + "|" + third + "|" + truePrice);
		// Method 1 makes NetParse send a POST. position comes back as the tag in success and
		// selects WeChat (0) or Alipay (1).
		new NetParse(this, this).parseData(1, url, position);
	}

	// 下单成功：按订单发起微信支付，结果由 WXPayEntryActivity 收到；或把订单交给支付宝
	@Override
	public void success(Object object, int position) {
		if (position == 1) {
			aliPay(new JniFunc().DecryptOutPara((String) object));
			return;
		}
		try {
			// The decrypted reply must be JSON with prepayid, noncestr and timestamp; a missing
			// key throws and ends in the same toast as a network error.
			JSONObject order = new JSONObject(new JniFunc().DecryptOutPara((String) object));
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			req.partnerId = Constants.MCH_ID;
			req.prepayId = order.getString("prepayid");
			req.packageValue = "Sign=WXPay";
			req.nonceStr = order.getString("noncestr");
			req.timeStamp = order.getString("timestamp");
			// Keys are joined in ascending alphabetical order, with the API key appended last;
			// changing the order, the names or the values gives a different digest.
			req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
					+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
					+ "&key=" + Constants.API_KEY);
			api.sendReq(req);
		} catch (Exception e) {
			fail(e);
		}
	}

	// 支付宝支付（须在子线程调用）：结果码存为 success，回到课程详情页
	private void aliPay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the payment flow ends, which is why it runs on its own
				// thread; the UI work then returns to the main thread.
				final Map<String, String> result = new PayTask(PayDemoActivity.this).payV2(orderInfo, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Stored under the key success in the shared config file, so any later
						// reader of that key sees it once this screen has finished.
						DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).addAttrData("success", result.get("resultStatus"));
						finish();
					}
				});
			}
		}).start();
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
			// Masking with 0xff keeps negative bytes positive, so -1 prints as FF; the 16 digest
			// bytes give 32 characters.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
