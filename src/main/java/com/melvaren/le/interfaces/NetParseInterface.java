package com.melvaren.le.interfaces;

/**
 * 网络请求回调：NetParse 在主线程上回调
 */
public interface NetParseInterface {
	// 请求成功，data 为返回的字符串，tag 为请求时传入的标记
	void success(Object data, int tag);

	// 请求失败
	void fail(Object error);
}
