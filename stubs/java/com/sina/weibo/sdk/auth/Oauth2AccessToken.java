// Stand-in for the Sina Weibo SDK, old 3.x API (com.sina.weibo.sdk), which Maven Central does not
// serve. Here: the token read from the Bundle that SsoHandler hands to onComplete (keys "uid",
// "access_token" and "expires_in" in seconds). It is valid while it has a token and has not
// expired. getToken/getUid are all that LoginExActivity and AccessTokenKeeper read.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = text(values.getString("uid"));
			t.token = text(values.getString("access_token"));
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				try {
					t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
				} catch (NumberFormatException e) {
					t.expiresTime = 0;
				}
			}
		}
		return t;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
