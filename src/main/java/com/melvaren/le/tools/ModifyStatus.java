/*
 * Sets the window's status bar to the main colour, skipping devices below Lollipop, where
 * setStatusBarColor does not exist.
 */
package com.melvaren.le.tools;

import android.app.Activity;
import android.os.Build;

import com.melvaren.le.R;

/**
 * 修改系统通知栏颜色为主色
 */
public class ModifyStatus {
	public static void modifyStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.maincolor));
		}
	}
}
