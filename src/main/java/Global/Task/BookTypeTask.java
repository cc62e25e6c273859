/*
 * Fetches the first page of books (five items) for one course type. The request is a POST to a URL
 * built from the type ID. On the UI thread the reply is parsed with Resolve.getNewestCourses and
 * the books are loaded into the adapter; when there is no reply, a network-error toast is shown
 * instead.
 */
package Global.Task;

import Global.Config;
import Global.Interfac;
import Global.Resolve;
import Global.adapter.BookListAdapter;

import com.galrator.beans.Book;
import com.melvaren.le.tools.DOMXmlTool;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * @note: 获取指定课程类别下的课程列表
 * @note: 点击类别后重新加载课程列表
 */
public class BookTypeTask extends AsyncTask<Object, Object, String>{

	private Context context;
	private String type; //课程类别ID
	private BaseAdapter adapter;
	private int defaultType;
	
	private Config config;// 基本配置类
	
	public BookTypeTask(Context context, BaseAdapter adapter, String type, int defaultType){
		this.context = context;
		this.adapter = adapter;
		this.type = type;
		this.defaultType = defaultType;
		
		config = new Config(context);
	}
	
	@Override
	protected String doInBackground(Object... params) {
		String result = null;
		try {
		URL url = new URL(Interfac.getBookTypePath() + Interfac.getInfo()
				+ type + "&pageIndex=" + 1 + "&pageSize=" + 5);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("POST");
		// Any other status, or an exception, leaves result null, which onPostExecute turns into
		// the error toast.
		if (conn.getResponseCode() == 200) {
			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					is));
			StringBuffer stringBuffer = new StringBuffer();
			String str;
			while ((str = br.readLine()) != null) {
				stringBuffer.append(str);
			}
			result = stringBuffer.toString();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			// Parsing also reads the local XML document at Interfac.filePath/fileName. The cast
			// below fails unless a BookListAdapter was passed to the constructor.
			List<Book> listBooks =  Resolve.getNewestCourses(type, result,defaultType,DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));
			((BookListAdapter)adapter).initData(listBooks);
		}else{
			Toast.makeText(context, "网络连接错误", Toast.LENGTH_LONG).show();
		}
		
	}
}
