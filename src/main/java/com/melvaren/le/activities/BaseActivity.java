/*
 * Base Activity that reports each screen to MobclickAgent: page start and session time on resume,
 * and their matching ends on pause. getClass().getSimpleName() makes each subclass report under
 * its own name.
 */
package com.melvaren.le.activities;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 课程类界面的基类：友盟页面与时长统计
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		/**友盟**/
		MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
		MobclickAgent.onResume(this);       //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**友盟**/
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
