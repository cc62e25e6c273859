package com.melvaren.le.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvaren.le.R;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class HomeSecondActivity extends FragmentActivity {
	// 打开的二级界面，退出登录、购买成功后统一关闭
	public static List<Activity> listActivity = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_second);
		ModifyStatus.modifyStatusBar(this);
	}
}
