/*
 * Shows the app name and the installed version on a screen with a title bar whose back button
 * closes it. The version is read from the package manager when the screen is created and formatted
 * into a string resource. A missing version becomes an empty string, not null.
 */
package com.melvaren.le.home;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

/**
 * 关于我们：应用名称与版本号
 */
public class About_UsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ModifyStatus.modifyStatusBar(this);

		((TextView) findViewById(R.id.title_bar_text)).setText(R.string.screens_about_title);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.tv_about_name)).setText(R.string.app_name);
		// 版本号取自安装包
		String versionName = null;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionName is null both when the lookup throws and when the package declares no
		// version; either way the label shows the format with nothing inserted.
		if (versionName == null) {
			versionName = "";
		}
		((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.screens_about_version, versionName));
	}
}
