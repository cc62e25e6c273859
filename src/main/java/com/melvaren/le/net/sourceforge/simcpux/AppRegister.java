/*
 * Registers APP_ID with the WeChat SDK whenever a broadcast reaches this receiver, building a
 * fresh IWXAPI from the receiving context each time.
 */
package com.melvaren.le.net.sourceforge.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
			
		// 将该app注册到微信
		wxapi.registerApp(Constants.APP_ID);
		
		

	}

}
