/*
 * Reuses LiveMessageAdapter's row binding with the landscape layout passed as resource. That
 * layout has no time view, so the time step is skipped.
 */
package com.melvaren.le.adapters;

import android.content.Context;

import com.melvaren.le.lesson.Message;

import java.util.List;

/**
 * 直播横屏时弹出层里的聊天消息列表：“我：”或“老师：”加内容，浮在视频上（布局里没有时间）
 */
public class LandscapeViewMessageAdapter extends LiveMessageAdapter {

	public LandscapeViewMessageAdapter(Context context, int resource, List<Message> objects) {
		super(context, resource, objects);
	}
}
