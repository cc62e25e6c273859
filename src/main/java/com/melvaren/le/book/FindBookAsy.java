package com.melvaren.le.book;

import Extend.Ex.AsyncTaskEx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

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
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL((String) params[0]).openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			if (conn.getResponseCode() == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String str;
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				br.close();
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		netWork.result(result);
		if (excute == null) {
			return;
		}
		if (result != null) {
			excute.Success(result);
		} else {
			excute.Fail();
		}
	}
}
