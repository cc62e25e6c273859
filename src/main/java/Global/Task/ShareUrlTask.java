package Global.Task;

import Extend.Ex.AsyncTaskEx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取分享链接：请求地址已带 info 参数，成功时把返回内容（加密的链接）交给 Success
 */
public class ShareUrlTask extends AsyncTaskEx {

	@Override
	protected Object doInBackground(Object... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0].toString()).openConnection();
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
