/*
 * Lists the homework or pre-class tasks of one class lesson and opens the screen for a tapped
 * task. onCreate reads the intent extras, init wires the views and gives the adapter an empty info
 * object, and parseData then requests the list. Success case 0 decrypts the reply, parses it into
 * homeworkInfo and hands it to the adapter. onItemClick reads that same homeworkInfo by row index,
 * copies the lesson fields into an intent and picks the target screen from the task type.
 */
package com.melvaren.le.homework;

import Global.Interfac;
import Global.JniFunc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvaren.le.R;
import com.melvaren.le.adapters.VipClassHomeworkAdapter;
import com.melvaren.le.beans.VipClassHomeworkInfo;
import com.melvaren.le.customviews.PullToRefreshView;
import com.melvaren.le.interfaces.NetParseInterface;
import com.melvaren.le.tools.DataParse;
import com.melvaren.le.tools.ModifyStatus;
import com.melvaren.le.tools.NetParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业预习列表界面
 */
public class VipClassHomeworkListActivity extends AppCompatActivity implements View.OnClickListener, NetParseInterface,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener {

	private ImageButton ibBack;
	private PullToRefreshView mPullToRefreshView;
	private ProgressBar pbLoad;
	private TextView tvTitleBarText;
	private ListView lvPrepare;

	private NetParse netParse;
	private DataParse dataParse;
	private String vipClassId;
	private String vipLessonId;
	private String vipBookId;
	/**
	 * 0 means pre-class and 1 means homework. It defaults to 1, and the adapter receives it as a
	 * string.
	 */
	private int homeworkType;
	private VipClassHomeworkInfo homeworkInfo;
	private VipClassHomeworkAdapter homeworkAdapter;
	/**
	 * When non-empty, it replaces the lesson id in the list request.
	 */
	private String classTime;
	/**
	 * Not used here except to pass it on unchanged to the opened screen.
	 */
	private String addTime;

	/** 友盟统计页面名称 */
	private final String mPageName = "PrepareBeforeClassActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_class_homework_list);
		//改变系统栏颜色，沉浸式
		ModifyStatus.modifyStatusBar(this);

		vipClassId = getIntent().getStringExtra("vipClassId");
		vipLessonId = getIntent().getStringExtra("vipLessonId");
		homeworkType = getIntent().getIntExtra("homeworkType", 1);
		classTime = getIntent().getStringExtra("classTime");
		vipBookId = getIntent().getStringExtra("vipBookId");
		addTime = getIntent().getStringExtra("addTime");
		init();
		parseData();
	}

	private void init() {
		pbLoad = (ProgressBar) findViewById(R.id.pb_load);
		pbLoad.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_loading));
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.removeFooterView();
		tvTitleBarText = (TextView) findViewById(R.id.title_bar_text);
		// Values other than 0 and 1 keep the layout's own title text.
		if (homeworkType == 0)// 课前预习
			tvTitleBarText.setText(getResources().getString(R.string.prepare_before_class));
		else if (homeworkType == 1){// 课后作业
			tvTitleBarText.setText(getResources().getString(R.string.homework));
		}
		ibBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		lvPrepare = (ListView) findViewById(R.id.lv_prepare);

		netParse = new NetParse(this, this);
		dataParse = new DataParse();

		homeworkInfo = new VipClassHomeworkInfo();
		// The adapter starts with an empty info object and gets the parsed one through setData in
		// success.
		homeworkAdapter = new VipClassHomeworkAdapter(this, homeworkInfo, "" + homeworkType);
		lvPrepare.setAdapter(homeworkAdapter);

		ibBack.setOnClickListener(this);
		lvPrepare.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面统计
		MobclickAgent.onPageStart(mPageName);
		//时长统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面统计
		MobclickAgent.onPageEnd(mPageName);
		//时长统计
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

	private void parseData() {
		String url;
		// A non-empty class time is sent in place of the lesson id. Otherwise the lesson id, which
		// arrives encrypted, is decrypted and sent.
		if (classTime != null && !classTime.equals("")) {
			url = Interfac.getVipHomework() + new JniFunc().EncryptInPara(vipClassId + "|" + classTime + "|" + homeworkType);
		} else {
			String lessonId = new JniFunc().DecryptOutPara(vipLessonId);
			url = Interfac.getVipHomework() + new JniFunc().EncryptInPara(vipClassId + "|" + lessonId + "|" + homeworkType);
		}
		// The trailing 0 matches case 0 in success.
		netParse.parseData(1, url, 0);
	}

	@Override
	public void success(Object object, int position) {
		switch (position) {
		case 0:
			// The reply itself is encrypted JSON.
			String json = new JniFunc().DecryptOutPara((String) object);
			homeworkInfo = (VipClassHomeworkInfo) dataParse.getBean(json, 1, VipClassHomeworkInfo.class);
			pbLoad.clearAnimation();
			pbLoad.setVisibility(View.GONE);
			// The same object is kept in homeworkInfo and given to the adapter, so row positions
			// in onItemClick index the list the adapter shows.
			homeworkAdapter.setData(homeworkInfo);
			break;
		case 2:
			// The reply to the request that parseWord sends with tag 2 is only printed.
			System.out.println("wordContent=" + (String) object);
			break;
		}

	}

	private void parseWord(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// Only a present, non-null "000" value is followed. A parse error is printed and
			// otherwise ignored.
			if (!object.isNull("000")) {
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
		// The spinner stops and the list keeps whatever it last showed.
		pbLoad.clearAnimation();
		pbLoad.setVisibility(View.GONE);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		parseData();
		// The pull state ends at once, not when the reloaded list arrives.
		mPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onFooterLoad(PullToRefreshView view) {
		// The footer view is removed in init, so this only ends the load state.
		mPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Task type picks the target: 1 picture words, 2 essay, 3 the second homework screen. Any
		// other value starts no screen.
		int taskType = homeworkInfo.getVipHomework().get(position).getTaskType();

		intent.putExtra("title", homeworkInfo.getVipHomework().get(position).getTitle());
		intent.putExtra("addTime", addTime);
		intent.putExtra("vipClassId", vipClassId);
		intent.putExtra("vipLessonId", vipLessonId);
		intent.putExtra("vipBookId", vipBookId);
		intent.putExtra("index", homeworkInfo.getVipHomework().get(position).getIndex());
		intent.putExtra("homeworkType", homeworkType);
		intent.putExtra("title", homeworkInfo.getVipHomework().get(position).getTitle());
		if (taskType == 1) {
			intent.setClass(this, VipClassHomeworkActivity.class);
			// Only the picture-word screen and the second homework screen receive the row
			// position.
			intent.putExtra("position", position);
		} else if (taskType == 2) {
			intent.setClass(this, EssayActivity.class);
		} else if (taskType == 3) {
			intent.setClass(this, VipClassHomeworkSecondActivity.class);
			intent.putExtra("position", position);
		}
		// Unknown task types set no target class, so getComponent returns null and nothing starts.
		if (intent.getComponent() != null)
			startActivity(intent);
	}

}
