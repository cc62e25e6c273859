/*
 * Runs post in the background with the first parameter's text, then hands the result to the
 * NetWorkInterface before passing it to deliver.
 */
package com.melvaren.le.book;

import Extend.Ex.AsyncTaskEx;

/**
 * 获取书籍主类型：返回内容交给 NetWorkInterface.result，失败时为 null 并调用 Fail
 */
public class FindBookAsy extends AsyncTaskEx {
	private NetWorkInterface netWork;

	public FindBookAsy(NetWorkInterface netWork) {
		super();
		this.netWork = netWork;
	}

	@Override
	protected String doInBackground(Object... params) {
		// Only params[0] is used, and calling toString on it throws for a null first parameter.
		return post(params[0].toString());
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		netWork.result(result);
		deliver(result);
	}
}
