/*
 * Downloads the default book data and takes the JSON object named by the first entry of its "keys"
 * array. That object is parsed into a Book together with the local XML document and saved through
 * BookDao. The outcome reaches the excute callback as Success(true) or Fail.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import Global.Config;
import Global.Interfac;
import Global.Resolve;

import com.galrator.beans.Book;

import android.content.Context;

import com.galrator.dao.BookDao;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @note: 获取默认书籍信息并保存到数据库
 */
public class DefaultBookTask extends AsyncTaskEx{

	private Context context;
	private int defaultType;
	
	private Config config;// 基本配置类
	
	public DefaultBookTask(Context context,int defaultType){
		this.context = context;
		this.defaultType = defaultType;
		
		config = new Config(context);
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			URL url = new URL(Interfac.getGetBook());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				StringBuffer stringBuffer = new StringBuffer();
				String str;
				while ((str = br.readLine()) != null) {
					stringBuffer.append(str);
				}
				String result = stringBuffer.toString();
				JSONObject jsonObject = new JSONObject(result);
				// For example, {"keys":["7"],"7":{...}} selects the object under "7"; only the
				// first key is used.
				String bookTypeID = jsonObject.getJSONArray("keys").getString(0);//bookType
				JSONObject jsonObj =  jsonObject.getJSONObject(bookTypeID);
				Book bookType = Resolve.getBookType(jsonObj,defaultType,DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));//解析数据
				//保存默认书籍到数据库
				new BookDao(context).createORupdata(bookType);
			}
			// Also true when the status is not 200, in which case nothing was saved; only an
			// exception gives false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// doInBackground only returns Boolean values, so this unboxing cannot hit null.
		boolean bool = (Boolean)result;
		if (bool) {
			excute.Success(bool);
		}else{
			excute.Fail();
		}
	}
}
