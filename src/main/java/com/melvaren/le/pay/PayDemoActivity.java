package com.melvaren.le.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

/**
 * 结算界面：显示订单（课程名、介绍、价格）；微信支付回调 WXPayEntryActivity 读取下面的静态字段
 */
public class PayDemoActivity extends Activity {
	// 当前订单的老师、课程与课程名
	public static String teacherId, bookId, subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		ModifyStatus.modifyStatusBar(this);

		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		bookId = intent.getStringExtra("BookID");
		// 免费书籍详情页购买时不带老师
		teacherId = intent.getStringExtra("teacherId");
		String body = intent.getStringExtra("body");
		String truePrice = intent.getStringExtra("truePrice");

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
	}
}
