/*
 * Posts to the URL in params[0] with the inherited post helper and passes the response to the
 * inherited deliver method from onPostExecute. The stored context is not read in this class.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import android.content.Context;

/**
 * 第三方登录：请求地址已带 info 参数，成功时把返回内容交给 Success
 */
public class ThirdPartyLoginTask extends AsyncTaskEx {
	Context context;

	public ThirdPartyLoginTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return post(params[0].toString());
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		deliver(result);
	}
}
