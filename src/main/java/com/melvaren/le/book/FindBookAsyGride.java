/*
 * Follows the same request flow as FindBookAsy, wrapped in a loading message. The message is shown
 * in onPreExecute before the background work starts, and it is dismissed in onPostExecute before
 * the result goes to the NetWorkInterfac callback and then to deliver.
 */
package com.melvaren.le.book;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.LoadingHUD;

import android.content.Context;

/**
 * 获取书籍列表（第一页及筛选项）：加载时显示提示框，返回内容交给 NetWorkInterfac.result，
 * 失败时为 null 并调用 Fail
 */
public class FindBookAsyGride extends AsyncTaskEx {
	private NetWorkInterfac netWork;
	private Context context;

	public FindBookAsyGride(NetWorkInterfac netWork, Context context) {
		super();
		this.netWork = netWork;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LoadingHUD.showLoadingMessage(context, null, true);
	}

	@Override
	protected String doInBackground(Object... params) {
		return post(params[0].toString());
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Dismissed first, so the loading message is gone before the callback runs.
		LoadingHUD.dismiss();
		netWork.result(result);
		deliver(result);
	}
}
