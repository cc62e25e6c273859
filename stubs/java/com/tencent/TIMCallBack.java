// Stand-in for the Tencent IM SDK (com.tencent, TIMCallBack). Here: the answer to a call that
// returns nothing, e.g. TIMManager.login; it is called on the main thread.
package com.tencent;

public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
