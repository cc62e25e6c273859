/*
 * Lets list rows and controls report taps to their host screen through overloads that add one
 * index, two indices, or the voice bar's views plus an index.
 */
package com.melvaren.le.interfaces;

import android.view.View;
import android.widget.ImageView;

import com.melvaren.le.customviews.VoicePlayView;

/**
 * 列表项、控制条等里的点击回调给所在的界面
 */
public interface ClickInterface {
	void click(View v);

	void click(View v, int position);

	void click(View v, int position, int position2);

	// 语音条：点击的视图、播放动画视图、播放图标、位置
	void click(View v, VoicePlayView voicePlayView, ImageView imageView, int position);
}
