// Stand-in for the Tencent IM SDK (com.tencent, TIMConversation). Here: the login user's
// one-to-one conversation with a peer, got from TIMManager.getConversation. sendMessage hands
// the message to TIMManager, which keeps it and delivers it in this process; getMessage pages
// back through what the login user sent and received in it, newest first.
package com.tencent;

import java.util.List;

public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer == null ? "" : peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	public String getPeer() {
		return peer;
	}

	public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
		TIMManager.getInstance().send(this, msg, callback);
	}

	// count 条，从 lastMsg 之前（lastMsg 为 null 时从最新一条）开始，新的在前
	public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
		TIMManager.getInstance().history(this, count, lastMsg, callback);
	}
}
