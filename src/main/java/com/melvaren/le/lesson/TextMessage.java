/*
 * Wraps a text IM message, either received or built from typed input, and renders it by joining
 * its text elements.
 */
package com.melvaren.le.lesson;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 文本消息
 */
public class TextMessage extends Message {

	// 收到的消息
	public TextMessage(TIMMessage message) {
		this.message = message;
	}

	// 要发送的文字（String 或输入框的 Editable）
	public TextMessage(CharSequence s) {
		message = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		// Null input gives an empty text element rather than none.
		elem.setText(s == null ? "" : s.toString());
		message.addElement(elem);
	}

	@Override
	public String getSummary() {
		StringBuilder sb = new StringBuilder();
		// Non-text elements are skipped, so a message with text and an image shows only its text
		// parts, joined with no separator.
		for (int i = 0; i < message.getElementCount(); i++) {
			TIMElem elem = message.getElement(i);
			if (elem.getType() == TIMElemType.Text) {
				sb.append(((TIMTextElem) elem).getText());
			}
		}
		return sb.toString();
	}
}
