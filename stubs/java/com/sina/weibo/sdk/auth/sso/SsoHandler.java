// Stand-in for the Sina Weibo SDK, old 3.x API (com.sina.weibo.sdk), which Maven Central does not
// serve. Here: Weibo sign-in without the Weibo app or network. authorizeClientSso answers
// onCancel() unless a test's own call has set an account with setAccount; with one set it answers
// onComplete(Bundle) with "uid", "access_token" and "expires_in" (one day, in seconds), which
// Oauth2AccessToken.parseAccessToken reads. Callbacks are posted to the main looper.
// authorizeCallBack does nothing: no other app is ever started.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static String accountUid;
	private static String accountToken;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The activity and auth info are ignored here, unlike the Weibo SDK, which keeps them to start
	 * the Weibo app for sign-in.
	 */
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** Test hook: the account that Weibo sign-in answers with. */
	public static synchronized void setAccount(String uid, String token) {
		accountUid = uid;
		accountToken = token;
	}

	/** Test hook: forget the account; sign-in answers cancelled again. */
	public static synchronized void clearAccount() {
		accountUid = null;
		accountToken = null;
	}

	public void authorizeClientSso(final WeiboAuthListener listener) {
		if (listener == null) {
			return;
		}
		final Bundle values;
		synchronized (SsoHandler.class) {
			if (accountUid == null || accountToken == null) {
				values = null;
			} else {
				values = new Bundle();
				values.putString("uid", accountUid);
				values.putString("access_token", accountToken);
				values.putString("expires_in", "86400");
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
