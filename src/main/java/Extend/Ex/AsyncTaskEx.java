package Extend.Ex;

import android.os.AsyncTask;

/**
 * 异步任务基类：子类在 onPostExecute 里通过 excute 回调结果
 */
public abstract class AsyncTaskEx extends AsyncTask<Object, Object, Object> {
	protected PostExcute excute;

	public void setPostExcute(PostExcute excute) {
		this.excute = excute;
	}

	public interface PostExcute {
		void Success(Object object);

		void Fail();
	}
}
