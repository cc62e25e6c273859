/*
 * The chat screen passes every history and incoming message through here and skips any null
 * result, so only messages whose first element is text or an image appear.
 */
package com.melvaren.le.lesson;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;

/**
 * 按消息的第一个元素生成对应的 Message；不认识的类型返回 null
 */
public class MessageFactory {

	public static Message getMessage(TIMMessage message) {
		if (message == null || message.getElementCount() == 0) {
			return null;
		}
		TIMElem elem = message.getElement(0);
		switch (elem.getType()) {
		case Text:
			return new TextMessage(message);
		case Image:
			return new ImageMessage(message);
		default:
			return null;
		}
	}
}
