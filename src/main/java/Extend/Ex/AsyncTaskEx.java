/*
 * Gives AsyncTask subclasses a shared HTTP POST helper and a callback hook. A caller registers a
 * PostExcute. The subclass fetches its data in the background and then hands the result to
 * deliver(), which sends a non-null result to Success and null to Fail.
 */
package Extend.Ex;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步任务基类：子类在 onPostExecute 里通过 excute 回调结果
 */
public abstract class AsyncTaskEx extends AsyncTask<Object, Object, Object> {
	protected PostExcute excute;

	public void setPostExcute(PostExcute excute) {
		this.excute = excute;
	}

	// POST 请求（参数已在地址里），返回内容；失败返回 null
	protected static String post(String url) {
		// Only a 200 reply is read, and its lines are joined without their line breaks. Any other
		// status code, or any exception, gives null.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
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

	// 有结果时回调 Success，否则 Fail
	protected void deliver(Object result) {
		// With no callback registered, the result is dropped silently.
		if (excute == null) {
			return;
		}
		if (result != null) {
			excute.Success(result);
		} else {
			excute.Fail();
		}
	}

	public interface PostExcute {
		void Success(Object object);

		void Fail();
	}
}
