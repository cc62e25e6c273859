// Stand-in for the Sina Weibo SDK, old 3.x API (com.sina.weibo.sdk). Here: the callback of
// SsoHandler.authorizeClientSso, delivered on the main thread.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
