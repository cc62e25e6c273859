// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVCallback). Here: the answer of an AV call
// (start, change of authority or role): result 0 is success. Called on the main thread.
package com.tencent.av.sdk;

public interface AVCallback {
	void onComplete(int result, String errMsg);
}
