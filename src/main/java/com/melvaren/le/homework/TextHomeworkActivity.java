/*
 * Shows one text homework task, preloads the student's saved answer and uploads the edited text
 * when the user leaves. init loads the settings document and calls queryHomework. Its separate
 * NetParse callback parses an AnswerInfo and posts to handler, which fills the edit box. Leaving
 * by the title-bar button or the hardware back key calls uploadText, whose reply comes to this
 * activity's success and is checked by judgeUpload. Both requests send the decrypted UserID and
 * the homework ids as one encrypted '|'-joined parameter.
 */
package com.melvaren.le.homework;

import Global.Interfac;
import Global.JniFunc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.beans.AnswerInfo;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字家庭作业页面
 * @ClassName: TextHomeworkActivity
 *
 */   
public class TextHomeworkActivity extends Activity implements View.OnClickListener, NetParseInterface {

	private final String mPageName = "TextHomeworkActivity";

	private ImageButton ibBack;
	private TextView tvTitleBarText, tvTask;
	private EditText edTask;

	private NetParse netParse;
	private DOMXmlTool domXmlTool;
	/**
	 * Replaced by the query callback and then read by handler; it starts as an empty bean.
	 */
	private AnswerInfo answerInfo;

	private String title, task, vipLessonId, vipClassId, homeworkType, taskType;

	/**
	 * Defaults to -1 when the Intent has no "index" extra, and that value is sent as is.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_homework);
		
		ModifyStatus.modifyStatusBar(this);
		
		title = getIntent().getStringExtra("title");
		task = getIntent().getStringExtra("task");
		vipClassId = getIntent().getStringExtra("vipClassId");
		vipLessonId = getIntent().getStringExtra("vipLessonId");
		index = getIntent().getIntExtra("index", -1);
		homeworkType = getIntent().getStringExtra("homeworkType");
		taskType = getIntent().getStringExtra("taskType");
		init();
	}

	private void init() {
		netParse = new NetParse(this, this);
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		answerInfo = new AnswerInfo();

		ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);
		tvTitleBarText.setText(title);
		tvTask = (TextView) findViewById(R.id.tv_task);
		tvTask.setText(task);
		edTask = (EditText) findViewById(R.id.ed_Task);
		queryHomework();
		ibBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back:
			uploadText();
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The upload starts before super applies the default back-key handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			uploadText();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void uploadText() {
		String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));

		// The typed answer is encrypted on its own and sent as the textfile parameter after the id
		// block.
		String url = Interfac.getUploadTextHomework()
				+ new JniFunc().EncryptInPara(userId + "|" + vipClassId + "|" + vipLessonId + "|" + index + "|"
						+ homeworkType + "|" + taskType)
				+ "&textfile="
				+ new JniFunc().EncryptInPara(edTask.getText().toString());
		System.out.println("url-----" + url);
		netParse.parseData(1, url, 0);

	}

	@Override
	public void success(Object object, int position) {
		String json = (String)object;
		if (judgeUpload(json)) {
		}
	}

	@Override
	public void fail(Object object) {
		System.out.println("56789");
	}

	/**
	 * Reads key "5000", decrypts it and returns true only when the value differs from "5000". A
	 * missing key or bad JSON gives false.
	 */
	private boolean judgeUpload(String json) {
		boolean result = false;
		try {
			JSONObject object = new JSONObject(json);
			String str = object.getString("5000");
			str = new JniFunc().DecryptOutPara(str);
			System.out.println("str" + str);
			if (!str.equals("5000")) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void queryHomework() {

		String userId = new JniFunc().DecryptOutPara(domXmlTool.getAttrData("UserID"));

		// Same id block as the upload, plus a trailing "|1" segment.
		String url = Interfac.getQueryHomework()
				+ new JniFunc().EncryptInPara(userId + "|" + vipClassId + "|" + vipLessonId + "|" + index + "|"
						+ homeworkType + "|" + taskType + "|1");
		System.out.println("url" + url);
		// A separate NetParse with its own callback keeps this reply apart from upload replies,
		// which go to this activity's success.
		new NetParse(new NetParseInterface() {

			@Override
			public void success(Object object, int position) {
				String json = new JniFunc().DecryptOutPara((String)object);
				System.out.println("json" + json);
				answerInfo = (AnswerInfo) new DataParse().getBean(json, 1, AnswerInfo.class);
				// The view is not touched here; the empty message hands the update to handler.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void fail(Object object) {

			}
		}, this).parseData(1, url, 0);
	}

	/**
	 * Created during activity construction, so it runs messages on the thread that built the
	 * activity.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only the first answer's text is used, and the cursor is placed at its end. A null
			// bean, an empty list or null text leaves the box as it is.
			if (answerInfo != null && answerInfo.getAnswer() != null && !answerInfo.getAnswer().isEmpty()) {
				if (answerInfo.getAnswer().get(0).getText() != null) {
					edTask.setText(answerInfo.getAnswer().get(0).getText());
					edTask.setSelection(answerInfo.getAnswer().get(0).getText().length());
				}
			}
			return false;
		}
	});
}
