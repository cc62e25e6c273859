/*
 * Lists the recordings from the "videoInfo" extra and starts VideoPlayActivity with the chosen
 * recording's URL. Names and URLs are collected in the same loop, so list position i always maps
 * to listVideoUrl index i.
 */
package com.melvaren.le.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.beans.VideoInfo;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 一节课有多段录像时的录像列表，点击播放
 */
public class VideoListActivity extends Activity implements AdapterView.OnItemClickListener {
	private List<String> listVideoUrl;// 有地址的录像

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		ModifyStatus.modifyStatusBar(this);

		List<VideoInfo> listVideoInfo = (List<VideoInfo>) getIntent().getSerializableExtra("videoInfo");
		listVideoUrl = new ArrayList<String>();
		List<String> listName = new ArrayList<String>();
		// If the extra is missing, both lists stay empty and the screen shows an empty list.
		if (listVideoInfo != null) {
			for (int i = 0; i < listVideoInfo.size(); i++) {
				String url = listVideoInfo.get(i).getVideoUrl();
				// 没有地址的录像还未生成，不列出
				if (url != null && !url.equals("")) {
					listVideoUrl.add(url);
					// Numbering uses the count of URLs listed so far, not the source index. For
					// URLs [a, "", c] the items read 1 and 2, and tapping the second plays c.
					listName.add(getString(R.string.screens_video_item, listVideoUrl.size()));
				}
			}
		}

		((TextView) findViewById(R.id.title_bar_text)).setText(R.string.screens_video_list_title);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView lvVideo = (ListView) findViewById(R.id.lv_video_list);
		lvVideo.setAdapter(new ArrayAdapter<String>(this, R.layout.item_video_list, listName));
		lvVideo.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, VideoPlayActivity.class);
		// position indexes listVideoUrl directly because listName was filled in step with it.
		intent.putExtra("videoUrl", listVideoUrl.get(position));
		startActivity(intent);
	}
}
