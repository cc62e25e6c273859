/*
 * Collects a rating and free-text feedback and sends them to the server. onCreate wires the views
 * and a radio-group listener that keeps lev in step with the checked button. Submit1 checks the
 * text and starts OpinionTask, which encrypts the rating, text and user id into the request URL
 * and POSTs it off the UI thread. onPostExecute then closes the loading indicator and shows either
 * a thank-you dialog or an error toast.
 */
package com.melvaren.le.home;

import Extend.Ex.ActivityEx;
import Extend.Ex.CustomDialog;
import Extend.Ex.LoadingHUD;

import Global.Interfac;
import Global.JniFunc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class OpinionActivity extends ActivityEx {
	private RadioButton radioButton;
	private RadioGroup radioGroup;
	private CustomDialog dialog;
	private TextView title;
	/**
	 * Rating sent with the feedback; this default is used until a radio button is checked.
	 */
	private String lev = "非常好";
	private String opinionText;
	private EditText opinion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		// Init comes from ActivityEx; initView must run before title is used below, or title would
		// still be null.
		Init();
		initView();

		title.setText("意见反馈");
		// 单选按钮进行监听事件
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						radioButton = (RadioButton) findViewById(radioGroup
								.getCheckedRadioButtonId());
						// 获取单选按钮的文字并去掉空格
						lev = ((String) radioButton.getText()).replace(" ", "");
					}
				});
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.opinion_radiogroup);
		opinion = (EditText) findViewById(R.id.user_opinion);
		title = (TextView) findViewById(R.id.title_bar_text);
	}

	public void Submit1(View view) {

		opinionText = opinion.getText().toString();
		// Only an exactly empty string is rejected; text made only of spaces is still sent.
		if ("".equals(opinionText)) {
			Toast.makeText(getApplicationContext(), "意见不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// The loading indicator is dismissed in onPostExecute whatever the result.
			LoadingHUD.showLoadingMessage(OpinionActivity.this, null, true);
			//传递到服务器
			new OpinionTask().execute();
		}

	}

	// 异步线程 获取服务器数据
	class OpinionTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... arg0) {
			try {
				// Rating, text and the decrypted stored user id are joined by '|' without
				// escaping, encrypted, and appended to the URL rather than sent as a body.
				String path = Interfac.getOpinionPath() + Interfac.getInfo()
						+ new JniFunc().EncryptInPara((lev + "|" + opinionText + "|" + new JniFunc()
								.DecryptOutPara(config.getUserInfo("UserID"))));
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000); // 超时响应时间为5秒
				conn.setRequestMethod("POST"); // 请求方式
				String content = null;
				// Any status other than 200 leaves content null, which onPostExecute treats as
				// failure.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String str;
					while ((str = br.readLine()) != null) {
						// readLine strips line terminators, so a multi-line reply is joined
						// without separators.
						sb.append(str);
					}
					content = sb.toString();
				}
				return content;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingHUD.dismiss();
			// Only the exact body "true" counts as success; null or any other text shows the
			// network-error toast.
			if ("true".equals(result)) {
				dialog = new CustomDialog(OpinionActivity.this,
						R.style.mystyle, R.layout.customdialog, "",
						"您的反馈已提交，谢谢您的意见，我们将继续努力，为您提供更好的学习软件", "继续反馈", "返回首页");
				dialog.show();
				dialog.setDialogClick(new CustomDialog.DialogClick() {

					@Override
					public void Confirm() { // 确认返回
						OpinionActivity.this.finish();
					}

					@Override
					public void Cancel() {// 继续反馈
						opinion.setText("");
						dialog.dismiss();
					}
				});
			} else {
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG).show();
			}
		}
	}

}
