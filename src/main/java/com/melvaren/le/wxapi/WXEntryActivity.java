/*
 * A WeChat callback screen whose behaviour comes entirely from the Umeng base class.
 */
package com.melvaren.le.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

	
	
}
