// Stand-in for the Tencent IM SDK (com.tencent, TIMManager), which no registry serves under this
// package. Here: a small working IM in memory, for one process.
// - login(sdkAppId, user, userSig, cb) checks the pair that the stand-in server hands out for
//   GetTencentUserSig: the user sig of an identifier is the lowercase hex of the UTF-8 bytes of
//   "sig|" + identifier (e.g. "u1" -> "7369677c7531"). The server sends it encoded once more, as
//   all its replies, and the app decodes it with JniFunc.DecryptOutPara before login. A matching
//   pair signs the identifier in (onSuccess); an empty identifier or another sig answers
//   onError(70003, ...). init and setEnv are not needed before login.
// - A message sent on getConversation(C2C, peer) while signed in is kept in the sender's
//   conversation (isSelf() true, the copy that the send callback returns) and a copy is kept in
//   the peer's conversation with the sender (isSelf() false, getConversation().getPeer() is the
//   sender); that copy is given to every TIMMessageListener registered in this process. Sending
//   while signed out answers onError(6014, ...).
// - Test hook: receive(String sender, TIMMessage msg) delivers msg as if sender had sent it to the
//   login user (for a teacher's message in a test).
// Every callback is posted to the main looper. The state lives until the process ends; logout
// only signs out.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
	private static final int ERR_NOT_LOGGED_IN = 6014;
	private static final int ERR_USER_SIG = 70003;

	private static TIMManager instance;

	private String loginUser = "";
	private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
	// 每个用户与每个对方的消息，键为 "用户|对方"，旧的在前
	private final Map<String, List<TIMMessage>> histories = new HashMap<String, List<TIMMessage>>();

	private TIMManager() {
	}

	public static synchronized TIMManager getInstance() {
		if (instance == null) {
			instance = new TIMManager();
		}
		return instance;
	}

	public void init(Context context, int sdkAppId, String accountType) {
	}

	public void setEnv(int env) {
	}

	public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
		String identifier = user == null ? null : user.getIdentifier();
		final boolean ok = identifier != null && identifier.length() > 0
				&& sigOf(identifier).equals(userSig);
		if (ok) {
			loginUser = identifier;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack == null) {
					return;
				}
				if (ok) {
					callBack.onSuccess();
				} else {
					callBack.onError(ERR_USER_SIG, "identifier and userSig do not match");
				}
			}
		});
	}

	public void logout() {
		loginUser = "";
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void addMessageListener(TIMMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(TIMMessageListener listener) {
		listeners.remove(listener);
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		return new TIMConversation(type, peer);
	}

	/** Test hook: msg arrives as if sender had sent it to the login user. */
	public void receive(String sender, TIMMessage msg) {
		transmit(sender, loginUser, msg);
	}

	void send(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
		if (loginUser.length() == 0) {
			msg.setStatus(TIMMessageStatus.SendFail);
			post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
					}
				}
			});
			return;
		}
		transmit(loginUser, conversation.getPeer(), msg);
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onSuccess(msg);
				}
			}
		});
	}

	void history(TIMConversation conversation, int count, TIMMessage lastMsg,
			final TIMValueCallBack<List<TIMMessage>> callBack) {
		if (loginUser.length() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
					}
				}
			});
			return;
		}
		List<TIMMessage> all = messagesOf(loginUser, conversation.getPeer());
		int end = all.size();
		if (lastMsg != null && all.indexOf(lastMsg) >= 0) {
			end = all.indexOf(lastMsg);
		}
		final List<TIMMessage> page = new ArrayList<TIMMessage>();
		for (int i = end - 1; i >= 0 && page.size() < count; i--) {
			page.add(all.get(i));
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onSuccess(page);
				}
			}
		});
	}

	// from 发给 to：发送方保留原消息，接收方得到一份副本并交给本进程的监听者
	private void transmit(String from, String to, TIMMessage msg) {
		msg.sent(new TIMConversation(TIMConversationType.C2C, to));
		msg.setStatus(TIMMessageStatus.SendSucc);
		messagesOf(from, to).add(msg);
		TIMMessage copy = msg.copyForPeer(from);
		messagesOf(to, from).add(copy);
		final List<TIMMessage> arrived = new ArrayList<TIMMessage>();
		arrived.add(copy);
		post(new Runnable() {
			@Override
			public void run() {
				for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(listeners)) {
					listener.onNewMessages(arrived);
				}
			}
		});
	}

	private List<TIMMessage> messagesOf(String user, String peer) {
		String key = user + "|" + peer;
		List<TIMMessage> list = histories.get(key);
		if (list == null) {
			list = new ArrayList<TIMMessage>();
			histories.put(key, list);
		}
		return list;
	}

	// 用户签名：UTF-8 的 "sig|" + identifier 的小写十六进制
	private static String sigOf(String identifier) {
		try {
			byte[] bytes = ("sig|" + identifier).getBytes("UTF-8");
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
