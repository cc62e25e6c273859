/*
 * Uploads a student's image and stores the photo path the server returns. doInBackground posts
 * studentid and image as form fields and returns the string under key 5000 of the JSON reply, or
 * "500" for any non-200 status or exception. onPostExecute shows a failure toast for "500" or
 * "5000". Any other value is decrypted on a new thread, saved as UserPhotopath through DOMXmlTool,
 * and announced to the handler with a message whose what is 1.
 */
package Global.Task;

import Global.JniFunc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadPhotoTask extends AsyncTask<Object, Object, String> 
{
	/**
	 * Holds the last result so the worker thread started in onPostExecute can read it.
	 */
	private String str;
	Context c;
	DOMXmlTool domXmlTool;
	Handler handler;
	
	public UploadPhotoTask(Context c, DOMXmlTool domXmlTool, Handler handler) {
		super();
		this.c = c;
		this.domXmlTool = domXmlTool;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Object... arg0) 
	{
		try 
		{
			String method = arg0[0].toString();
			String url = arg0[1].toString();
			URL requestUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
			
			conn.setConnectTimeout(5000);
			if ("POST".equals(method)) 
			{
				String studentId = arg0[2].toString();
				String imageData = arg0[3].toString();
				conn.setRequestMethod(method);
				StringBuffer buffer = new StringBuffer();
				// Both values are joined into the body exactly as passed in.
				buffer.append("studentid=" + studentId + "&image=" + imageData);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");// 设置直接拿参数的HEAD头；
				OutputStream os = conn.getOutputStream();
				os.write(buffer.toString().getBytes());
				os.close();
			}
			
			if (conn.getResponseCode() == 200)
			{
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String str = null;
				StringBuffer sb = new StringBuffer();
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				JSONObject jsonobject = new JSONObject(sb.toString());
				return jsonobject.getString("5000");
			} else if (conn.getResponseCode() == 500) 
			{
				return "500";
			} 
			else if (conn.getResponseCode() == 404) 
			{
				return "500";
			}
			else {
				return "500";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "500";
		}
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		
		this.str = result;
		// Every path of doInBackground returns a non-null string, so trim cannot hit null here.
		if(str.trim().equals("500"))
		{
			Toast.makeText(c, "修改失败", Toast.LENGTH_SHORT).show();
		}else if(str.trim().equals("5000"))
		{
			Toast.makeText(c, "修改失败", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				// The decrypt and the XML write run off the UI thread; the handler message with
				// what=1 tells its owner that the path has been stored.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						domXmlTool.addAttrData("UserPhotopath", new JniFunc().DecryptOutPara(str));
						Message message = new Message();
						message.what=1;
						handler.sendMessage(message);
					}
				});
				thread.start();				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
