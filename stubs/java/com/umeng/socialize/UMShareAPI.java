// Stand-in for the Umeng social SDK (com.umeng.socialize), which Maven Central does not serve.
// Here: QQ/WeChat sign-in without any platform app or network. Sign-in answers cancelled
// (UMAuthListener.onCancel) unless a test's own call has set an account for that platform with
// setAccount; with one set, doOauthVerify answers onComplete and getPlatformInfo answers
// onComplete with that account's map (QQ: openid, screen_name, profile_image_url; WeChat: openid,
// nickname, headimgurl). isInstall answers whether an account is set. Callbacks are posted to
// the main looper. onActivityResult does nothing: no other app is ever started.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();
	private static UMShareAPI instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** Test hook: the account that sign-in on this platform answers with. */
	public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> data) {
		accounts.put(platform, new HashMap<String, String>(data));
	}

	/** Test hook: forget every account; sign-in answers cancelled again. */
	public static synchronized void clearAccounts() {
		accounts.clear();
	}

	private static synchronized Map<String, String> account(SHARE_MEDIA platform) {
		Map<String, String> data = accounts.get(platform);
		return data == null ? null : new HashMap<String, String>(data);
	}

	/**
	 * Answers from the test accounts, not whether the platform app is installed, as Umeng does.
	 */
	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return account(platform) != null;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_PROFILE, listener);
	}

	/**
	 * Ignored here; Umeng's passes the result on to the pending sign-in.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		final Map<String, String> data = account(platform);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					listener.onCancel(platform, action);
				} else {
					listener.onComplete(platform, action, data);
				}
			}
		});
	}
}
