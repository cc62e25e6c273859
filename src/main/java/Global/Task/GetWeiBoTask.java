/*
 * Runs a GET on the URL passed as params[0] in the background, reads the body as UTF-8, and gives
 * it with domXmlTool to Resolve.ResolveWeiBoUser. onPostExecute then calls the inherited excute
 * callback's Success or Fail, depending on the Boolean result.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import Global.Resolve;

import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取微博用户信息，解析后存入 config.xml（WiBoUserID、UserName、UserPhotopath）
 */
public class GetWeiBoTask extends AsyncTaskEx {
	DOMXmlTool domXmlTool;

	public GetWeiBoTask(DOMXmlTool domXmlTool) {
		super();
		this.domXmlTool = domXmlTool;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// Only a 200 response is parsed. Any other status or any exception falls through to
			// false. readLine drops the line breaks, so the body reaches the parser as a single
			// line.
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0].toString()).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String str;
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				br.close();
				return Resolve.ResolveWeiBoUser(sb.toString(), domXmlTool);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (excute == null) {
			return;
		}
		// The cast expects the result to be a Boolean, as the false paths are.
		if ((Boolean) result) {
			excute.Success(result);
		} else {
			excute.Fail();
		}
	}
}
