/*
 * A chat screen implements this. The presenter delivers incoming messages, history and send
 * results through it, and the input widget calls the send and voice methods when the user acts.
 */
package com.melvaren.le.interfaces;

import com.tencent.TIMMessage;

import java.util.List;

/**
 * 聊天界面：ChatPresenter 把消息交给它，ChatInput 的操作回调它
 */
public interface ChatView {
	// 收到一条消息；null 表示只需刷新列表
	void showMessage(TIMMessage message);

	// 历史消息，新的在前
	void showMessage(List<TIMMessage> messages);

	void onSendMessageSuccess(TIMMessage message);

	void onSendMessageFail(int code, String desc);

	void sendImage();

	void sendPhoto();

	void sendText();

	void sendFile();

	void startSendVoice();

	void endSendVoice();

	void cancelSendVoice();

	void sendVideo(String fileName);
}
