// Stand-in for Tencent's IM transport (com.tencent.qalsdk.QALSDKManager). Here: there is no
// transport, since the IM stand-in (com.tencent.TIMManager) works in memory; the settings are
// taken and nothing more is done with them.
package com.tencent.qalsdk;

import android.content.Context;

public class QALSDKManager {
	private static QALSDKManager instance;

	private QALSDKManager() {
	}

	public static synchronized QALSDKManager getInstance() {
		if (instance == null) {
			instance = new QALSDKManager();
		}
		return instance;
	}

	/**
	 * Both arguments are ignored here; Tencent's init starts its IM transport.
	 */
	public void init(Context context, int sdkAppId) {
	}

	public void setEnv(int env) {
	}

	public void setSDKAppID(int sdkAppId) {
	}

	public void setReqTimeout(int timeout) {
	}
}
