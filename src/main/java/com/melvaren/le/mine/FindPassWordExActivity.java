/*
 * Lets a user reset a forgotten password by phone number. One button requests a verification code
 * and starts a 60-second countdown shown on that same button. The other button checks the phone,
 * code and new-password fields, joins them, encrypts them through JniFunc and posts them to the
 * FindPassword endpoint with FindTask. Both listeners read the EditText fields bound in onCreate,
 * so they rely on onCreate having run first.
 */
package com.melvaren.le.mine;

import Extend.Ex.ActivityEx;
import Extend.Ex.CountDownTimerEx;

import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Task.FindTask;
import Global.Task.ValidateTask;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

public class FindPassWordExActivity extends ActivityEx {

	// 获取验证码
	private TextView password_validate_text;
	// 找回密码
	private TextView find;

	// 计时器
	private CountDownTimerEx downTimer;
	/**
	 * XML-backed store opened in onCreate from Interfac.filePath and Interfac.fileName; it is
	 * handed to FindTask with each reset request.
	 */
	private DOMXmlTool domXmlTool;
	// 手机号
	private EditText pass_word_mobile;

	// 验证码
	private EditText pass_word_validate;

	// 新密码
	private EditText pass_word_passWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass_word_ex);
		ModifyStatus.modifyStatusBar(this);
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
				Interfac.fileName);
		Init();
		((TextView) findViewById(R.id.title_bar_text))
				.setText(R.string.find_password);
		pass_word_mobile = (EditText) findViewById(R.id.pass_word_mobile);
		pass_word_validate = (EditText) findViewById(R.id.pass_word_validate);
		pass_word_passWord = (EditText) findViewById(R.id.pass_word_passWord);
		password_validate_text = (TextView) findViewById(R.id.password_validate_text);
		find = (TextView) findViewById(R.id.find);
		// 60000 ms in total with 1000 ms ticks gives a 60-tick, 60-second countdown. It is built
		// after password_validate_text is found because that view is passed in.
		downTimer = new CountDownTimerEx(60000L, 1000L, password_validate_text,
				getApplicationContext());
		password_validate_text.setOnClickListener(new passWordValidateOnClick());
		find.setOnClickListener(new findOnClick());
	}

	// 找回密码
	class findOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String mobile = pass_word_mobile.getText().toString();
			String validate = pass_word_validate.getText().toString();
			String passWord = pass_word_passWord.getText().toString();
			// Checks run in the order mobile, code, password, and only the first failing one shows
			// a toast. Only blank or whitespace-only numbers are rejected here.
			if (mobile.trim() == null || mobile.trim().equals("")) {
				Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
			} else if (validate.trim() == null || validate.trim().equals("")) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Length is measured after trimming, so " 12345 " counts as 5 characters and is
				// rejected.
				if (passWord.trim().length() < 6) {
					Toast.makeText(getApplicationContext(), "密码不能小于六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The untrimmed fields are joined in the order mobile|password|code, for
					// example "123|secret1|9876", and then encrypted as a single string.
					String parameter = mobile + "|" + passWord + "|" + validate;
					JniFunc jniFunc = new JniFunc();
					parameter = jniFunc.EncryptInPara(parameter);
					new FindTask(getApplicationContext(), domXmlTool,
							FindPassWordExActivity.this).execute("POST",
							Interfac.getUserPath() + "FindPassword", parameter);
				}
			}
		}

	}

	// 获取验证码
	class passWordValidateOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String mobile = pass_word_mobile.getText().toString();
			// The network check comes first, so with no connection the phone field is never
			// examined.
			if (!Function.isNetworkConnected(getApplicationContext())) {
				Function.networkNotConnected(getApplicationContext());
			} else if (mobile.trim() == null || mobile.trim().equals("")) {
				Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				// The code request runs asynchronously. The button is disabled and the countdown
				// started at once, without waiting for the reply.
				new ValidateTask(getApplicationContext(), downTimer).execute(
						"POST", Interfac.getUserPath() + "GetCheckCode",
						Interfac.getVerifyTypeFind(), mobile);

				// Blocks repeated code requests while the countdown runs; this activity never
				// re-enables the button itself.
				password_validate_text.setClickable(false);
				downTimer.start();
			}
		}

	}

}
