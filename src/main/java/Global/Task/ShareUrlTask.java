/*
 * Posts to the URL in params[0] with the inherited post helper, then passes the response to the
 * inherited deliver method from onPostExecute.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

/**
 * 获取分享链接：请求地址已带 info 参数，成功时把返回内容（加密的链接）交给 Success
 */
public class ShareUrlTask extends AsyncTaskEx {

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
