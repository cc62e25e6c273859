/*
 * Shows a lesson's preparation or homework list and opens the matching detail screen when a row is
 * tapped. onCreate reads the class, lesson, book, time and type extras, builds the list in init,
 * then parseData sends two encrypted requests. One reply is parsed into the homework bean that
 * replaces the adapter data. The other is JSON whose "000" URL is fetched in a third request and
 * saved as the lesson's word file. success switches on the same number passed as the last argument
 * of each parseData call, and homeworkType decides whether two fixed rows come before the homework
 * items.
 */
package com.melvaren.le.homework;

import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.HomeworAdapter;
import com.melvaren.le.beans.HomeWorkInfo;
import com.melvaren.le.customviews.PullToRefreshView;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;
import com.melvaren.le.word.WordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备课详情页面
 * @ClassName: PrepareBeforeClassActivity
 *
 */   
public class PrepareBeforeClassActivity extends Activity implements View.OnClickListener, NetParseInterface,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener,
		AdapterView.OnItemClickListener {

	/**
	 * The same name goes to MobclickAgent's page start in onResume and page end in onPause, so
	 * each start has a matching end.
	 */
	private final String mPageName = "PrepareBeforeClassActivity";

	private ImageButton ibBack;
	private ListView lvPrepare;
	private PullToRefreshView mPullToRefreshView;

	private NetParse netParse;
	private DataParse dataParse;
	private HomeWorkInfo homeworkInfo;
	private HomeworAdapter homeworkAdapter;

	/**
	 * All five come straight from the launching Intent and feed parseData, wordFilePath and
	 * onItemClick; a missing extra stays null.
	 */
	private String vipClassId, vipLessonId, addTime, vipBookId, homeworkType;

	private TextView tvTitleBarText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepare_before_class);

		ModifyStatus.modifyStatusBar(this);

		vipClassId = getIntent().getStringExtra("vipClassId");
		vipLessonId = getIntent().getStringExtra("vipLessonId");
		addTime = getIntent().getStringExtra("addTime");
		vipBookId = getIntent().getStringExtra("bookId");
		homeworkType = getIntent().getStringExtra("homeworkType");
		init();
		parseData();
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		// Only pull-down refresh is used; the footer is removed, so no load-more row appears.
		mPullToRefreshView.removeFooterView();
		
		tvTitleBarText = (TextView)findViewById(R.id.title_bar_text);
		// Any homeworkType other than "0" or "1" leaves the title text as the layout set it.
		if(homeworkType.equals("0")){
			tvTitleBarText.setText(getResources().getString(R.string.prepare_before_class));
		}else if(homeworkType.equals("1")){
			tvTitleBarText.setText(getResources().getString(R.string.homework));
		}
		ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		lvPrepare = (ListView) findViewById(R.id.lv_prepare);

		netParse = new NetParse(this, this);
		dataParse = new DataParse();
		// An empty bean is given to the adapter so the list can be attached before any reply
		// arrives; success later swaps in the parsed bean.
		homeworkInfo = new HomeWorkInfo();
		homeworkAdapter = new HomeworAdapter(this, homeworkInfo, homeworkType);
		lvPrepare.setAdapter(homeworkAdapter);
		ibBack.setOnClickListener(this);
		lvPrepare.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);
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

	/**
	 * Each request packs its ids into one '|'-joined string, encrypts it with JniFunc and appends
	 * it to the endpoint. For example, the homework request sends
	 * vipClassId|vipLessonId|homeworkType.
	 */
	private void parseData() {
		String url = Interfac.getClassHomework()
				+ new JniFunc().EncryptInPara(vipClassId + "|" + vipLessonId + "|" + homeworkType);
		netParse.parseData(1, url, 0);

		String urlWord = Interfac.getVipLessonWord()
				+ new JniFunc().EncryptInPara(addTime + "|" + vipBookId + "|" + vipLessonId);
		netParse.parseData(1, urlWord, 1);
	}

	@Override
	public void success(Object object, int position) {
		// Case 0 is the homework list, case 1 the word-file descriptor and case 2 the word file
		// body, matching the tags given to parseData and parseWord.
		switch (position) {
		case 0:
			String json = new JniFunc().DecryptOutPara((String)object);
			// homeworkInfo is reassigned here, so onItemClick always indexes the most recent
			// reply.
			homeworkInfo = (HomeWorkInfo) dataParse.getBean(json, 1, HomeWorkInfo.class);
			homeworkAdapter.setData(homeworkInfo);
			break;
		case 1:
			// The decrypted reply is a JSON descriptor, not the word list; parseWord pulls the
			// download URL out of it.
			String wordUrl = new JniFunc().DecryptOutPara((String)object);
			System.out.println("wordUrl=" + wordUrl);
			parseWord(wordUrl);
			break;
		case 2:
			// 本课单词文件按课程 id 存在该书的 Word 目录下，由本课单词一行交给 WordActivity
			try {
				// Parent directories are created before the stream opens, so the first download
				// for a book can be written. The body is stored as UTF-8 and overwrites any
				// earlier file.
				File wordFile = new File(wordFilePath());
				wordFile.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(wordFile);
				os.write(((String) object).getBytes("UTF-8"));
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Builds <resolved folder>/Word/<lessonId>.wf. The folder comes from Resolve.returnPath given
	 * the first four characters of addTime, the book id and the settings document. An addTime
	 * shorter than four characters throws StringIndexOutOfBoundsException. onItemClick hands this
	 * same path to WordActivity, so the writer and the reader agree.
	 */
	private String wordFilePath() {
		return Resolve.returnPath(addTime.substring(0, 4), vipBookId,
				DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName)) + "/Word/" + vipLessonId + ".wf";
	}

	private void parseWord(String json){
		try {
			JSONObject object = new JSONObject(json);
			// A missing or null "000" entry means no word file is fetched. Malformed JSON is only
			// logged.
			if(!object.isNull("000")){
				String url = object.getString("000");
				netParse.parseData(0, url, 2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(Object object) {
		System.out.println("fail" + object);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Refresh repeats both requests, so the homework list and the word file are both loaded
		// again.
		parseData();
		mPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onFooterLoad(PullToRefreshView view) {
		// There is no paging, so any footer load is closed at once.
		mPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if(homeworkType.equals("0")){
			// addTime is cut to its first four characters and stored back. wordFilePath and
			// SentenceActivity's time extra both use the cut value.
			addTime = addTime.substring(0, 4);
			if (position == 0) {
				intent.setClass(PrepareBeforeClassActivity.this, WordActivity.class);
				intent.putExtra("wordFilePath", wordFilePath());
				intent.putExtra("lessonId", vipLessonId);
				startActivity(intent);
			} else if (position == 1) {

				intent.setClass(PrepareBeforeClassActivity.this, SentenceActivity.class);
				intent.putExtra("time", addTime);
				intent.putExtra("vipBookId", vipBookId);
				intent.putExtra("vipLessonId", vipLessonId);
				startActivity(intent);
			} else {
				// Rows after the two fixed ones index the homework list with position - 2; for
				// example, tapping position 4 opens homework item 2. A taskType of "0" opens the
				// text screen, and any other value opens the voice screen, each with the same
				// extras.
				if (homeworkInfo.getClassHomework().get(position - 2).getTaskType().equals("0")) {
					intent.setClass(PrepareBeforeClassActivity.this, TextHomeworkActivity.class);
					intent.putExtra("title", homeworkInfo.getClassHomework().get(position - 2).getTitle());
					intent.putExtra("task", homeworkInfo.getClassHomework().get(position - 2).getTask());
					intent.putExtra("vipClassId", vipClassId);
					intent.putExtra("vipLessonId", vipLessonId);
					intent.putExtra("index", homeworkInfo.getClassHomework().get(position - 2).getIndex());
					intent.putExtra("homeworkType", homeworkInfo.getClassHomework().get(position - 2).getHomeworkType());
					intent.putExtra("taskType", homeworkInfo.getClassHomework().get(position - 2).getTaskType());
					startActivity(intent);
				} else {
					intent.setClass(PrepareBeforeClassActivity.this, VoiceHomeworkActivity.class);
					intent.putExtra("title", homeworkInfo.getClassHomework().get(position - 2).getTitle());
					intent.putExtra("task", homeworkInfo.getClassHomework().get(position - 2).getTask());
					intent.putExtra("vipClassId", vipClassId);
					intent.putExtra("vipLessonId", vipLessonId);
					intent.putExtra("index", homeworkInfo.getClassHomework().get(position - 2).getIndex());
					intent.putExtra("homeworkType", homeworkInfo.getClassHomework().get(position - 2).getHomeworkType());
					intent.putExtra("taskType", homeworkInfo.getClassHomework().get(position - 2).getTaskType());
					startActivity(intent);
				}
			}
		}else if(homeworkType.equals("1")){
			// For type "1" there are no fixed rows, so the row position indexes the homework list
			// directly.
			if (homeworkInfo.getClassHomework().get(position).getTaskType().equals("0")) {
				intent.setClass(PrepareBeforeClassActivity.this, TextHomeworkActivity.class);
				intent.putExtra("title", homeworkInfo.getClassHomework().get(position).getTitle());
				intent.putExtra("task", homeworkInfo.getClassHomework().get(position).getTask());
				intent.putExtra("vipClassId", vipClassId);
				intent.putExtra("vipLessonId", vipLessonId);
				intent.putExtra("index", homeworkInfo.getClassHomework().get(position).getIndex());
				intent.putExtra("homeworkType", homeworkInfo.getClassHomework().get(position).getHomeworkType());
				intent.putExtra("taskType", homeworkInfo.getClassHomework().get(position).getTaskType());
				startActivity(intent);
			} else {
				intent.setClass(PrepareBeforeClassActivity.this, VoiceHomeworkActivity.class);
				intent.putExtra("title", homeworkInfo.getClassHomework().get(position).getTitle());
				intent.putExtra("task", homeworkInfo.getClassHomework().get(position).getTask());
				intent.putExtra("vipClassId", vipClassId);
				intent.putExtra("vipLessonId", vipLessonId);
				intent.putExtra("index", homeworkInfo.getClassHomework().get(position).getIndex());
				intent.putExtra("homeworkType", homeworkInfo.getClassHomework().get(position).getHomeworkType());
				intent.putExtra("taskType", homeworkInfo.getClassHomework().get(position).getTaskType());
				startActivity(intent);
			}
		}

	}
}
