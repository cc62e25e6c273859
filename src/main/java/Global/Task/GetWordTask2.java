/*
 * Downloads a book's word file in the background. It posts the caller's info as a form field,
 * decrypts the reply with JniFunc to get a download address, and streams that address into
 * wordFilePath. An empty address counts as success with nothing downloaded. onPostExecute reports
 * the Boolean result through excute.Success or excute.Fail.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;
import Extend.HttpDownload;

import Global.JniFunc;

import android.content.Context;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetWordTask2 extends AsyncTaskEx 
{
	Context context;
	String bookFilePath;
	String wordFilePath;
	ProgressBar bar;
	HttpDownload download = new HttpDownload();
	/**
	 * Assigned only when the path request returns 200; otherwise it stays null and the decrypt
	 * step throws into the catch block.
	 */
	StringBuffer stringBuffer = null;
	
	public GetWordTask2(Context context, String bookFilePath,
			String wordFilePath, ProgressBar bar) {
		super();
		this.context = context;
		this.bookFilePath = bookFilePath;
		this.wordFilePath = wordFilePath;
		this.bar = bar;
	}

	@Override
	protected Boolean doInBackground(Object... arg0) 
	{
		HttpURLConnection downloadConn = null;
		HttpURLConnection pathConn = null;
		try
		{
			String url = arg0[0].toString();
			String info = arg0[1].toString();
			URL pathUrl = new URL(url);
			pathConn = (HttpURLConnection) pathUrl.openConnection();
			pathConn.setConnectTimeout(5000);
			pathConn.setRequestMethod("POST");
			
			StringBuffer buffer = new StringBuffer();
			// The body is info= followed by the caller's string exactly as passed in.
			buffer.append("info="+info);
			pathConn.setDoOutput(true);
			pathConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置直接拿参数的HEAD头；
			OutputStream os = pathConn.getOutputStream();
			os.write(buffer.toString().getBytes());
			os.close();
			
			System.out.println(pathConn.getResponseCode());
			if(pathConn.getResponseCode()==200)
			{
				InputStream inputstream = pathConn.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputstream));
				String line = null;
				stringBuffer = new StringBuffer();
				while ((line = bufferedReader.readLine()) != null)
				{
					stringBuffer.append(line);
				}
			}
			
			JSONObject jsonObject = new JSONObject(new JniFunc().DecryptOutPara(stringBuffer.toString()));
						
			String wordDwonPath = jsonObject.getString("000");//获取word下载路径
			// An empty address skips the download and falls through to return true, leaving any
			// existing word file untouched.
			if (!wordDwonPath.equals(""))
			{
				File file = new File(bookFilePath);//创建书籍文件夹
				if (!file.exists())
				{
					file.mkdirs();
				}
				File wordFile = new File(wordFilePath);//创建word文件
				
				URL wordUrl = new URL(wordDwonPath);
				downloadConn = (HttpURLConnection) wordUrl.openConnection();
				downloadConn.setConnectTimeout(5000);
				downloadConn.setRequestMethod("GET");
				if (downloadConn.getResponseCode() == 200) 
				{
					// The old file is deleted only after a 200 status, so a failed status keeps
					// the previous copy on disk.
					if (wordFile.exists())
					{
						wordFile.delete();
					}
					InputStream inputStream = downloadConn.getInputStream();
					int ml = inputStream.available();
					ml = ml / 1024 + 1;
					
					byte chunk[] = new byte[1024];
					int count = 0;
					// os is reused for the file here; the request body stream it held was already
					// closed above.
					os = new FileOutputStream(wordFile);
					while ((count = inputStream.read(chunk)) != -1) 
					{
						os.write(chunk, 0, count);
					}
					os.close();
					inputStream.close();
				}
				else
				{
					return false;
				}
			}
			return true;
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any failure, including one in the middle of the copy, removes the word file so no
			// partial download stays behind.
			new File(wordFilePath).delete();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		boolean is = (Boolean) result;
		if (is)
		{
			excute.Success(is);
		}else
		{
			excute.Fail();
		}
	}
	
}
