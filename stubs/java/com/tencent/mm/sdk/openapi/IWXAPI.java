// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI). Here: the billing stand-in
// made by WXAPIFactory (see there for what it does).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
