/*
 * Base wrapper around one IM message that the chat list uses for its side, its text and an
 * optional time label. Subclasses must set message in their constructors before setHasTime,
 * getTime or isSelf is called.
 */
package com.melvaren.le.lesson;

import com.tencent.TIMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天消息：包装一条 TIMMessage，供消息列表显示
 */
public abstract class Message {
	// 与上一条消息相隔超过 5 分钟才显示时间
	private static final long TIME_GAP = 5 * 60;

	protected TIMMessage message;
	private boolean hasTime;

	public TIMMessage getMessage() {
		return message;
	}

	/**
	 * 与上一条消息比较，决定本条是否显示时间；没有上一条时显示
	 */
	public void setHasTime(TIMMessage previous) {
		// Timestamps are in seconds. With the previous message at 1000 and this one at 1301, the
		// gap of 301 exceeds 300 and the time shows; at 1300 it does not.
		hasTime = previous == null
				|| message.timestamp() - previous.timestamp() > TIME_GAP;
	}

	public boolean hasTime() {
		return hasTime;
	}

	// 发送时间，如 10:21
	public String getTime() {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(
				message.timestamp() * 1000));
	}

	public boolean isSelf() {
		return message.isSelf();
	}

	// 列表里显示的文字
	public abstract String getSummary();
}
