// Stand-in for the Umeng social SDK (com.umeng.socialize). Here: the callback of UMShareAPI's
// sign-in (doOauthVerify) and profile (getPlatformInfo) calls, delivered on the main thread.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
