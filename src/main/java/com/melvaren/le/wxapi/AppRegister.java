/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, creating a new
 * API instance each time.
 */
package com.melvaren.le.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
