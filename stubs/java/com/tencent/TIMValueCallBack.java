// Stand-in for the Tencent IM SDK (com.tencent, TIMValueCallBack). Here: the answer to a call
// that returns a value (a sent message, a page of history); it is called on the main thread.
package com.tencent;

public interface TIMValueCallBack<T> {
	void onError(int code, String desc);

	void onSuccess(T t);
}
