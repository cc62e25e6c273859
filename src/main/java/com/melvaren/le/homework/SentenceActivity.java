/*
 * Loads a lesson's sentence patterns in two steps and shows them with speech support. parse sends
 * the encrypted time, book id and lesson id. The reply, handled as case 0, decrypts to JSON whose
 * "000" URL is fetched as case 1. That body is re-decoded by code, flattened into listSentenceInfo
 * by parseSentenceInfo and wrapped in a new SentenceInfoAdapter, which also receives the
 * application object, WordSpeech and the SpeechEvaluator. Tapping a row passes its position to the
 * adapter's initVisable and redraws the list.
 */
package com.melvaren.le.homework;

import Global.Interfac;
import Global.JniFunc;
import Global.WordSpeech;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechEvaluator;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.SentenceInfoAdapter;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.SentenceInfo;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本课句型页面
 * @ClassName: SentenceActivity
 *
 */   
public class SentenceActivity extends Activity implements View.OnClickListener, NetParseInterface,
		AdapterView.OnItemClickListener {

	private final String mPageName = "SentenceActivity";

	private ImageButton ibBack;
	private TextView tvTitle;
	private ListView lvSentence;

	private NetParse netParse;
	private SentenceInfoAdapter sentenceInfoAdapter;
	/**
	 * Filled only by parseSentenceInfo and shared with the adapter, which is handed this same
	 * list.
	 */
	private List<SentenceInfo> listSentenceInfo;

	private String time;

	private String vipBookId, vipLessonId;

	private MyApplication global;

	// 语音评测
	private SpeechEvaluator mIse;
	private WordSpeech speech;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentence);

		ModifyStatus.modifyStatusBar(this);
		// 语音评测
		mIse = SpeechEvaluator.createEvaluator(this, null);

		time = getIntent().getStringExtra("time");
		vipBookId = getIntent().getStringExtra("vipBookId");
		vipLessonId = getIntent().getStringExtra("vipLessonId");

		init();
		parse();
	}

	private void init() {
		global = (MyApplication) getApplicationContext();
		global.Init();

		speech = new WordSpeech(getApplicationContext());
		netParse = new NetParse(this, this);
		listSentenceInfo = new ArrayList<SentenceInfo>();
		ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		tvTitle = (TextView) findViewById(R.id.title_bar_text);
		tvTitle.setText("本课句型");
		lvSentence = (ListView) findViewById(R.id.lv_sententce);
		ibBack.setOnClickListener(this);
		lvSentence.setOnItemClickListener(this);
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
			finish();
			break;
		}
	}

	private void parse() {
		String url = Interfac.getVipLessonSentence()
				+ new JniFunc().EncryptInPara(time + "|" + vipBookId + "|" + vipLessonId);
		// The tag 0 here is the case in success that handles the decrypted descriptor.
		netParse.parseData(1, url, 0);
	}

	@Override
	public void success(Object object, int position) {
		switch (position) {
		case 0:
			String sentenceUrl = new JniFunc().DecryptOutPara((String)object);
			System.out.println("sentenceUrl=" + sentenceUrl);
			parseSentence(sentenceUrl);
			break;
		case 1:
			System.out.println("sentenceContent=" + code((String)object));
			String json = code((String)object);
			parseSentenceInfo(json);
			// The adapter is created only once the sentence file has arrived, so the list shows no
			// rows until then.
			sentenceInfoAdapter = new SentenceInfoAdapter(SentenceActivity.this, listSentenceInfo, vipBookId,
					vipLessonId, global, speech, mIse, time);
			lvSentence.setAdapter(sentenceInfoAdapter);
			break;
		}
	}

	@Override
	public void fail(Object object) {
	}

	/**
	 * Takes each char's low byte via ISO-8859-1 and decodes those bytes with the platform default
	 * charset. Chars above 0xFF become '?' first. If the encoding is unsupported, the input is
	 * returned unchanged.
	 */
	private String code(String json) {
		try {
			json = new String(json.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return json;
	}

	private void parseSentence(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (!object.isNull("000")) {
				String url = object.getString("000");
				netParse.parseData(0, url, 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects an object with a "number" key and an array keyed by the lesson id. Each element's
	 * "example" array is flattened in order; for example, two groups of 3 and 2 examples give 5
	 * rows. A missing key throws JSONException, which is logged and stops parsing, and rows
	 * already added stay in the list.
	 */
	private void parseSentenceInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// The values of "number" and "type" are not kept; reading them only makes their
			// absence end the parse.
			object.getString("number");
			JSONArray listSentence = object.getJSONArray(vipLessonId);
			for (int i = 0; i < listSentence.length(); i++) {
				JSONObject sentence = listSentence.getJSONObject(i);
				sentence.getString("type");
				JSONArray example = sentence.getJSONArray("example");
				for (int j = 0; j < example.length(); j++) {
					SentenceInfo sentenceInfo = new SentenceInfo();
					JSONObject sentenceExample = example.getJSONObject(j);
					sentenceInfo.setExplain(sentenceExample.getString("explain"));
					sentenceInfo.setIndex(sentenceExample.getString("index"));
					sentenceInfo.setSentence(sentenceExample.getString("sentence"));
					sentenceInfo.setSentenceDownload(sentenceExample.getString("sentenceDownload"));
					sentenceInfo.setType(sentenceExample.getString("type"));
					sentenceInfo.setVipBookID(sentenceExample.getString("vipBookID"));
					sentenceInfo.setVipLessonID(sentenceExample.getString("vipLessonID"));
					listSentenceInfo.add(sentenceInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands the tapped position to the adapter, then refreshes the list so its rows are
		// redrawn.
		sentenceInfoAdapter.initVisable(position);
		sentenceInfoAdapter.notifyDataSetChanged();
	}
}
