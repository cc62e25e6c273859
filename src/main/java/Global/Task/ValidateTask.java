/*
 * Requests a verification code for a phone number and stops the resend countdown if the request
 * fails. doInBackground joins parameter and verifyType with a bar, encrypts the result with
 * JniFunc, sends it in the query string, and returns the decrypted code under key 000 of the JSON
 * reply. onPostExecute treats null as 103 and shows a toast for 101 to 104; any other value counts
 * as sent and leaves the timer running.
 */
package Global.Task;

import Extend.Ex.CountDownTimerEx;

import Global.JniFunc;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ValidateTask extends AsyncTask<Object, Object, Object> {
	Context c;
	CountDownTimerEx downTimer;

	public ValidateTask(Context c, CountDownTimerEx downTimer) {
		super();
		this.c = c;
		this.downTimer = downTimer;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		try {
			String method = arg0[0].toString();
			String url = arg0[1].toString();
			String verifyType = arg0[2].toString();
			String parameter = arg0[3].toString();
			// For example, parameter abc with verifyType 1 gives abc|1 before encryption.
			String info = parameter + "|" + verifyType;
			info = new JniFunc().EncryptInPara(info);
			// The encrypted info goes in the query string for every method; for POST it is also
			// sent as the raw body, without an info= prefix.
			String combinationUrl = url +"?info="+ info;
			URL requestUrl = new URL(combinationUrl);
			HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setConnectTimeout(5000);
			if ("POST".equals(method)) {
				conn.setRequestMethod(method);
				StringBuffer buffer = new StringBuffer();
				buffer.append(info);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");// 设置直接拿参数的HEAD头；
				conn.setRequestProperty("Content-Length", "" + buffer.length());
				OutputStream os = conn.getOutputStream();
				os.write(buffer.toString().getBytes());
				os.close();
			}
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String str = null;
				StringBuffer sb = new StringBuffer();
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				JSONObject jsonobject = new JSONObject(sb.toString());
				String encryptedCode = jsonobject.getString("000");// 获取加密返回码
				return new JniFunc().DecryptOutPara(encryptedCode);// 获取明文返回码
			}
		} catch (Exception e) {
			// Exceptions and non-200 statuses both return null, which onPostExecute reads as 103.
			return null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		boolean is_successful = true;// 判断验证码是否发送成功
		// A null result is mapped to 103 so a network failure shows the send-failed toast and
		// stops the timer.
		String str = result == null ? "103" : result.toString();
		if ("101".equals(str.trim())) {
			is_successful = false;
			Toast.makeText(c, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if ("102".equals(str.trim())) {
			is_successful = false;
			Toast.makeText(c, "手机号已注册", Toast.LENGTH_SHORT).show();
		} else if ("103".equals(str.trim())) {
			is_successful = false;
			Toast.makeText(c, "验证码发送失败", Toast.LENGTH_SHORT).show();
		} else if ("104".equals(str.trim())) {
			is_successful = false;
			Toast.makeText(c, "手机号错误", Toast.LENGTH_SHORT).show();
		}

		// 对于验证码发送失败，立即执行取消计时的操作
		if (is_successful == false) {
			downTimer.cancel();
			downTimer.onFinish();
		}
	}
}
