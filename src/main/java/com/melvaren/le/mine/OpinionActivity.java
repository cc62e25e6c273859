/*
 * Collects a rating and free-text opinion and sends them to the server. The radio group keeps lev
 * current, starting at "非常好". Submit1, which takes a View as click handlers do, checks the text
 * and starts OpinionTask. The task puts the rating, text and decrypted user id into one encrypted
 * URL parameter and POSTs it. onPostExecute shows a thank-you dialog when the reply is exactly
 * "true" and an error toast otherwise.
 */
package com.melvaren.le.mine;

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
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 意见反馈
 */

public class OpinionActivity extends ActivityEx{
	private RadioGroup radioGroup;
	private RadioButton radioButton;
	private EditText opinion;
	private TextView title;
	/**
	 * Rating sent with the opinion, taken from the checked radio label.
	 */
	private String lev;
	private String opinionText;
	/**
	 * Profile document supplying the encrypted UserID.
	 */
	private DOMXmlTool domXmlTool;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		ModifyStatus.modifyStatusBar(this);

		// 加载个人信息文件
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
				Interfac.fileName);
		// Used if the user never changes the radio selection.
		lev = "非常好";
		Init();
		// Must run before the title and radio listener lines below, which use the views it finds.
		initView();
		title.setText("意见反馈");
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						radioButton = (RadioButton) findViewById(radioGroup
								.getCheckedRadioButtonId());
						// Spaces are removed from the label, e.g. "非 常 好" becomes "非常好".
						lev = ((String) radioButton.getText()).replace(" ", "");
					}
				});
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.opinion_radiogroup);
		opinion = (EditText) findViewById(R.id.user_opinion);
		title = (TextView) findViewById(R.id.title_bar_text);
	}

	/**
	 * 提交反馈信息
	 * 
	 * @param view
	 */
	public void Submit1(View view) {
		opinionText = opinion.getText().toString();
		// Only an empty string is rejected; text of spaces alone is sent.
		if ("".equals(opinionText)) {
			Toast.makeText(getApplicationContext(), "意见不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The loading overlay stays until onPostExecute dismisses it.
			LoadingHUD.showLoadingMessage(this, null, true);
			new OpinionTask().execute();
		}
	}

	/**
	 * 异步提交意见
	 */
	class OpinionTask extends AsyncTask<Object,Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			URL url = null;
			String result = null;
			
			try {
				// The stored UserID is decrypted, joined as "lev|opinion|userId" and encrypted
				// again; all data travels in the URL.
				url = new URL(Interfac.getOpinionPath() + Interfac.getInfo()
						+ new JniFunc().EncryptInPara(lev + "|" + opinionText
								+ "|"
								+ new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"))));

				// Connect timeout is five seconds; the POST carries no body.
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 设置连接超时为5秒
				conn.setConnectTimeout(5000);
				// 设置请求类型为POST类型
				conn.setRequestMethod("POST");

				// Any status other than 200 leaves result null, which leads to the error toast.
				if (conn.getResponseCode() == 200) { // 请求成功 200表示成功

					InputStream inputStream = conn.getInputStream();

					// 逐行读取响应内容
					BufferedReader br = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuffer buffer = new StringBuffer();
					String line = null;
					// Lines are joined without separators, so a reply of "true\n" still reads as
					// "true".
					while ((line = br.readLine()) != null) {
						buffer.append(line);
					}
					result = buffer.toString();
				}

			} catch (Exception e) {
				// Any exception also returns null.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			LoadingHUD.dismiss();
			
			// Only the exact reply "true" counts as success.
			if ("true".equals(result)) {
				dialog = new CustomDialog(OpinionActivity.this,
						R.style.mystyle, R.layout.customdialog, "","您的反馈已提交，谢谢您的意见，我们将继续努力，为您提供更好的学习软件", "继续反馈",
						"返回首页");
				dialog.show();
				dialog.setDialogClick(new CustomDialog.DialogClick() {
					@Override
					public void Confirm() { // 返回首页

						// Confirm leaves the feedback screen.
						finish();
					}

					@Override
					public void Cancel() { // 继续反馈意见

						// Cancel clears the text so another opinion can be sent.
						opinion.setText("");
						dialog.dismiss();

					}
				});

			} else {

				// Shown for a null reply or any reply other than "true".
				Toast.makeText(getApplicationContext(), "网络连接错误",
						Toast.LENGTH_LONG).show();
			}

		}
	}

}
