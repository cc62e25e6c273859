package com.melvaren.le.application;

import Global.Config;
import Global.Dictionary;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局数据管理
 */
public class MyApplication extends Application {
	public static Context appContext;

	public Config config = null; // 配置读取
	public Dictionary dict = null; // 词典

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	// 初始化全局数据，词典在首次运行拷贝完成后才能打开
	public void Init() {
		if (config == null) {
			config = new Config(getApplicationContext());
		}
		if (dict == null) {
			dict = new Dictionary();
		}
	}
}
