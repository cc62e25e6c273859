// Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.view). Here: the base of the app's
// wxapi.WXEntryActivity, a plain Activity; WeChat never calls back, so it does nothing more.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Unlike Umeng's, this handles no WeChat result intent.
 */
public class WXCallbackActivity extends Activity {
}
