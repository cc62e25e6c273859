// Stand-in for the Sina Weibo SDK, old 3.x API (com.sina.weibo.sdk), which Maven Central does not
// serve. Here: the app key, redirect URL and scope handed to SsoHandler; nothing reads them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
