// Stand-in for the Tencent IM SDK (com.tencent, TIMMessageListener). Here: registered with
// TIMManager.addMessageListener, it is given the messages that arrive in this process, on the
// main thread.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
	boolean onNewMessages(List<TIMMessage> msgs);
}
