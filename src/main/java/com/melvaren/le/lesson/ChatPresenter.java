/*
 * Binds one IM conversation, chosen by type and peer id, to a ChatView. start registers this
 * object as a message listener and loads the last 20 messages into the view; stop unregisters it,
 * otherwise the listener stays registered. Each send reports success or failure back to the view,
 * and incoming messages from other conversations are dropped.
 */
package com.melvaren.le.lesson;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.melvaren.le.interfaces.ChatView;

import java.util.List;

/**
 * 与一个对方的聊天：发送消息，把历史消息和对方发来的新消息交给 ChatView
 */
public class ChatPresenter implements TIMMessageListener {
	// 打开时取的历史消息条数
	private static final int LAST_MESSAGE_NUM = 20;

	private ChatView view;
	private TIMConversation conversation;

	public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
		this.view = view;
		conversation = TIMManager.getInstance().getConversation(type, identify);
	}

	/**
	 * 开始监听新消息，并载入历史消息
	 */
	public void start() {
		TIMManager.getInstance().addMessageListener(this);
		conversation.getMessage(LAST_MESSAGE_NUM, null,
				new TIMValueCallBack<List<TIMMessage>>() {
					@Override
					public void onError(int code, String desc) {
					}

					@Override
					public void onSuccess(List<TIMMessage> messages) {
						view.showMessage(messages);
					}
				});
	}

	public void stop() {
		TIMManager.getInstance().removeMessageListener(this);
	}

	public void sendMessage(TIMMessage message) {
		conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				view.onSendMessageFail(code, desc);
			}

			@Override
			public void onSuccess(TIMMessage msg) {
				view.onSendMessageSuccess(msg);
			}
		});
	}

	// 只显示本会话对方发来的消息
	@Override
	public boolean onNewMessages(List<TIMMessage> messages) {
		// A message is shown only when both its conversation type and its peer id match, so a
		// different conversation type with the same peer id is ignored; false is returned whether
		// or not anything matched.
		for (TIMMessage message : messages) {
			TIMConversation from = message.getConversation();
			if (from != null && from.getType() == conversation.getType()
					&& from.getPeer().equals(conversation.getPeer())) {
				view.showMessage(message);
			}
		}
		return false;
	}
}
