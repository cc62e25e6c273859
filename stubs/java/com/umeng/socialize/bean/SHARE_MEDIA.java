// Stand-in for the Umeng social SDK (com.umeng.socialize), which Maven Central does not serve.
// Here: the platforms that the app's sign-in (LoginExActivity) and share board (MineFragment,
// PassThroughActivity) name. No platform app is reached; see UMShareAPI and ShareAction.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	SINA,
	QQ,
	QZONE
}
