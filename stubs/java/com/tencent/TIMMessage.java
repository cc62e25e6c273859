// Stand-in for the Tencent IM SDK (com.tencent, TIMMessage). Here: a message held in memory: its
// elements in order, its status, its time (seconds), whether the login user sent it (isSelf) and
// the conversation it belongs to (set when it is sent or received; see TIMManager).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
	private final List<TIMElem> elems = new ArrayList<TIMElem>();
	private TIMMessageStatus status = TIMMessageStatus.Sending;
	private boolean self = true;
	private long timestamp = System.currentTimeMillis() / 1000;
	private TIMConversation conversation;

	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		elems.add(elem);
		return 0;
	}

	public long getElementCount() {
		return elems.size();
	}

	public TIMElem getElement(int i) {
		if (i < 0 || i >= elems.size()) {
			return null;
		}
		return elems.get(i);
	}

	public boolean isSelf() {
		return self;
	}

	public TIMMessageStatus status() {
		return status;
	}

	public long timestamp() {
		return timestamp;
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	// 发送方的这一份：发出时间、所属会话
	void sent(TIMConversation conversation) {
		this.conversation = conversation;
		self = true;
		timestamp = System.currentTimeMillis() / 1000;
	}

	void setStatus(TIMMessageStatus status) {
		this.status = status;
	}

	// 接收方的那一份：同样的元素和时间，会话对方是发送者
	TIMMessage copyForPeer(String sender) {
		TIMMessage copy = new TIMMessage();
		copy.elems.addAll(elems);
		copy.self = false;
		copy.timestamp = timestamp;
		copy.status = TIMMessageStatus.SendSucc;
		copy.conversation = new TIMConversation(TIMConversationType.C2C, sender);
		return copy;
	}
}
