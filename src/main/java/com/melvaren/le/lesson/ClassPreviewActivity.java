/*
 * Shows a lesson preview: it reads the lesson's sf file to get a decrypted title and a list of
 * CourseContent rows. It hands these to ClassPreviewListAdapter along with the mp3 path, the book
 * chosen by the "which" extra and a speech evaluator. onCreate must read the intent paths before
 * initCourseTitle and Resolve.ResolveSf use sfPath, and initData runs last because it needs those
 * results and the views found above. After that, the play button, the play-once button and row
 * taps only change modes on the adapter through its methods and refresh it.
 */
package com.melvaren.le.lesson;

import Extend.Ex.ActivityEx;

import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.adapter.ClassPreviewListAdapter;

import Utils.AllBook;
import Utils.CourseContent;
import Utils.CourseTitle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.SpeechEvaluator;
import com.galrator.beans.Book;
import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassPreviewActivity extends ActivityEx implements
		AdapterView.OnItemClickListener {
	/**
	 * Page name reported to Umeng analytics, so each onPageStart in onResume has a matching
	 * onPageEnd in onPause.
	 */
	private final String mPageName = "ClassPreviewActivity";
	private String lessonId;
	private String sfPath, mp3Path;
	private ClassPreviewListAdapter classPreviewListAdapter;
	private Book bookType;
	private AllBook allBook;
	private TextView classpreview_tv;
	private List<CourseContent> contents;
	private CourseTitle courseTitle;
	private ImageView preview_play;
	private ListView listview;
	/**
	 * which picks the book source: 0 reads a Book and showSpeaker from the intent, 1 reads an
	 * AllBook, and any other value (the default is -1) leaves both null. showSpeaker stays 0
	 * unless which is 0.
	 */
	private int which,showSpeaker;
	private SpeechEvaluator mIse;
	private DOMXmlTool domXmlTool;
	private ProgressBar classpreview_progressbar;
	private Button btnPlayOnce;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_class_preview);
		ModifyStatus.modifyStatusBar(this);
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
        mIse = SpeechEvaluator.createEvaluator(this, null);
        
		Init();

		which = getIntent().getIntExtra("which",-1);
		if (which == 0) {
			// 获取书的信息
			bookType = (Book) getIntent().getSerializableExtra("BookType");
			showSpeaker = getIntent().getIntExtra("showSpeaker", 0);
		} else if (which == 1) {
			allBook = (AllBook) getIntent().getSerializableExtra("vipBook");
		}
		lessonId = getIntent().getStringExtra("lessonId");
		sfPath = getIntent().getStringExtra("sfFilePath");
		mp3Path = getIntent().getStringExtra("mp3FilePath");

		// 获取课文信息，创建一个CourseTitle对象，包括课文的名字
		initCourseTitle();

		// 将sf文件中的内容全部解析出来，是一个列表，列表中存放的是一个CourseContent对象
		contents = Resolve.ResolveSf(sfPath, 2);

		// /////////////////进行控件初始化
		TextView title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		classpreview_tv = (TextView) findViewById(R.id.classpreview_tv);
		preview_play = (ImageView) findViewById(R.id.classPrview_play);
		btnPlayOnce = (Button) findViewById(R.id.btn_play_once);
		title_bar_text.setText(R.string.title_text_classPreview);
		classpreview_progressbar = (ProgressBar) findViewById(R.id.classpreview_progressbar); 
		classpreview_progressbar.setVisibility(View.GONE);
		// initData comes last because it builds the adapter from contents, bookType or allBook,
		// lessonId, mp3Path and the views found above.
		initData();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Each tap passes the row to initVisable first. Only when getmLastPosition is not -1
		// afterwards does the adapter switch to type 0 and initPlay that row, and then the list is
		// redrawn.
		classPreviewListAdapter.initVisable(position);
		
		if (classPreviewListAdapter.getmLastPosition()!= -1) {			
			classPreviewListAdapter.initType(0);
			classPreviewListAdapter.initPlay(position);
		}
		classPreviewListAdapter.notifyDataSetChanged();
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

	private void initData() {
		preview_play.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The top play button sets type 1 before calling pauseMp3. A true result marks it
				// selected and shows the play-once button reset to the 播放一次 label and style, while
				// false hides that button. The play-once button's selected state and play number
				// are left as they were.
				classPreviewListAdapter.initType(1);
				if (classPreviewListAdapter.pauseMp3()) {
					preview_play.setSelected(true);
					btnPlayOnce.setVisibility(View.VISIBLE);
					btnPlayOnce.setBackground(getResources().getDrawable(R.drawable.radius_btn));
					btnPlayOnce.setText("播放一次");
					btnPlayOnce.setTextColor(getResources().getColor(R.color.textcolor));
				} else {
					preview_play.setSelected(false);
					btnPlayOnce.setVisibility(View.GONE);
				}
			}
		});
		btnPlayOnce.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Toggles between two modes: selected means setPlayNum(0) with the 循环播放 label and
				// radius_btn_1 style, and unselected means setPlayNum(1) with 播放一次 and radius_btn.
				// The label names the mode that is now active.
				if(btnPlayOnce.isSelected()){
					btnPlayOnce.setSelected(false);
					classPreviewListAdapter.setPlayNum(1);
					btnPlayOnce.setText("播放一次");
					btnPlayOnce.setBackground(getResources().getDrawable(R.drawable.radius_btn));
					btnPlayOnce.setTextColor(getResources().getColor(R.color.textcolor));
				}else{
					btnPlayOnce.setSelected(true);
					classPreviewListAdapter.setPlayNum(0);
					btnPlayOnce.setText("循环播放");
					btnPlayOnce.setBackground(getResources().getDrawable(R.drawable.radius_btn_1));
					btnPlayOnce.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		listview = (ListView) findViewById(R.id.classPrview_list);
		// courseTitle is null when initCourseTitle failed before creating it, and in that case the
		// title text is left as laid out.
		if (courseTitle != null) {
			classpreview_tv.setText(courseTitle.getCourseTitle());
		}
		// global and config are fields inherited from ActivityEx. The adapter also receives both
		// buttons and the ListView.
		classPreviewListAdapter = new ClassPreviewListAdapter(this,global,
				contents, bookType, lessonId, mIse,
				mp3Path, config,domXmlTool,showSpeaker,preview_play,btnPlayOnce,listview,which,allBook);
		listview.setAdapter(classPreviewListAdapter);
		listview.setOnItemClickListener(this);
	}

	public void initCourseTitle() {
		// Reads the whole sf file as UTF-8, joining lines without their line breaks, and parses it
		// as one JSON object. The first entry of its "title" array holds the course name, which is
		// passed through DecryptSubtitle with 0.
		File file = new File(sfPath);
		BufferedReader br;
		InputStreamReader isr;
		try {
			isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
			br = new BufferedReader(isr);// 构造一个BufferedReader类来读取文件
			String s = "";
			String temp = "";
			while ((s = br.readLine()) != null) {// 使用readLine方法，一次读一行
				temp = temp + s;
			}
			isr.close();
			JSONObject jsonObj = new JSONObject(temp);
			JSONArray jsonArray = jsonObj.getJSONArray("title");
			courseTitle = new CourseTitle();
			JSONObject obj = jsonArray.getJSONObject(0);
			String title = obj.getString("title");
			title = new JniFunc().DecryptSubtitle(title, 0);
			courseTitle.setCourseTitle(title);// 设置课文的名字
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the adapter's media player before the activity is torn down.
		classPreviewListAdapter.stopMediaPlayer();
		super.onDestroy();
	}
}
