/*
 * Wraps an image IM message, either received or built from a local path; the chat list shows it
 * only as fixed placeholder text.
 */
package com.melvaren.le.lesson;

import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

	// 收到的消息
	public ImageMessage(TIMMessage message) {
		this.message = message;
	}

	/**
	 * @param path 图片路径
	 * @param isOri 是否发送原图
	 */
	public ImageMessage(String path, boolean isOri) {
		message = new TIMMessage();
		TIMImageElem elem = new TIMImageElem();
		elem.setPath(path);
		elem.setLevel(isOri ? 0 : 1);
		message.addElement(elem);
	}

	@Override
	public String getSummary() {
		return "[图片]";
	}
}
