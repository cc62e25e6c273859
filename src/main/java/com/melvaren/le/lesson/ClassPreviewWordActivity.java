/*
 * Lists word entries built from the "en" intent extra: Resolve.wordInfos turns it into WordInfo
 * items, and ClassPreviewWordListAdapter shows them. The adapter also gets a speech evaluator, a
 * WordSpeech and a key built from lessonId and position. Tapping a row only passes it to
 * initVisable and redraws the list.
 */
package com.melvaren.le.lesson;

import Extend.Ex.ActivityEx;

import Global.Resolve;
import Global.WordInfo;
import Global.WordSpeech;
import Global.adapter.ClassPreviewWordListAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechEvaluator;
import com.galrator.beans.Book;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

import java.util.List;

public class ClassPreviewWordActivity extends ActivityEx implements
		AdapterView.OnItemClickListener {
	private final String mPageName = "ClassPreviewWordActivity";
	private TextView title;
	private ListView listView;
	private ClassPreviewWordListAdapter adapter;
	private WordSpeech speech;
	private Book bookType;
	private String en, lessonId;
	private int position;
	private SpeechEvaluator mIse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_preview_word);
		ModifyStatus.modifyStatusBar(this);
		// The evaluator is created with no init listener.
		mIse = SpeechEvaluator.createEvaluator(ClassPreviewWordActivity.this, null);
		Init();
		// initView must run before the title is set, because it is what finds the title view.
		initView();
		// WordSpeech takes the application context rather than the activity.
		speech = new WordSpeech(getApplicationContext());
		title.setText("词");
		
		bookType = (Book) getIntent().getSerializableExtra("BookType");
		
		en = getIntent().getStringExtra("en");
		lessonId = getIntent().getStringExtra("lessonId");
		position = getIntent().getIntExtra("position", 0);
		// global is a field inherited from ActivityEx.
		List<WordInfo> wordInfos = Resolve.wordInfos(en,global);
		System.out.println(wordInfos.size());
		// The key joins lessonId and position with an underscore, so lessonId "12" and position 3
		// give "12_3". A missing position gives "12_0".
		adapter = new ClassPreviewWordListAdapter(this,global,wordInfos,bookType,lessonId+"_"+position,mIse,speech);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		adapter.initVisable(position);

		adapter.notifyDataSetChanged();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.classpreview_word_listview);
		title = (TextView) findViewById(R.id.title_bar_text);
	}

}
