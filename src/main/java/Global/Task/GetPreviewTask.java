/*
 * Fetches a pair of preview files for a book in the background. It asks a server for two download
 * addresses, then streams each address to its local path and reports success or failure to the
 * task's callback. doInBackground posts to a URL built from the caller's base URL,
 * Interfac.getInfo() and the caller's info string, decrypts the reply with JniFunc and reads the
 * sf and mp3 addresses from it. The sf file is downloaded first and the mp3 second, and a non-200
 * status on either ends the run with false. onPostExecute turns the Boolean into a call to
 * excute.Success or excute.Fail.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import Global.Interfac;
import Global.JniFunc;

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

public class GetPreviewTask extends AsyncTaskEx
{
	/**
	 * Directory that holds the book's files; it is created with mkdirs if absent, before either
	 * download starts.
	 */
	String bookFilePath;
	String mp3FilePath;
	String sfFilePath;
	ProgressBar bar;
	
	public GetPreviewTask(String bookFilePath, String mp3FilePath,
			String sfFilePath, ProgressBar bar) {
		super();
		this.bookFilePath = bookFilePath;
		this.mp3FilePath = mp3FilePath;
		this.sfFilePath = sfFilePath;
		this.bar = bar;
	}



	/**
	 * Expects arg0[0] as the base URL and arg0[1] as the info suffix; both go through toString, so
	 * a null argument throws and the catch block returns false.
	 */
	@Override
	protected Boolean doInBackground(Object... arg0)
	{
		HttpURLConnection pathConn = null;
		StringBuffer stringBuffer = null;
		try
		{
			String url = arg0[0].toString();
			String info = arg0[1].toString();
			System.out.println("-------------"+url+Interfac.getInfo()+info);
			// The three parts are joined with no separator, and the POST carries no body, so every
			// parameter travels in the URL.
			URL pathUrl = new URL(url+Interfac.getInfo()+info);
			pathConn = (HttpURLConnection) pathUrl.openConnection();
			pathConn.setConnectTimeout(5000);
			pathConn.setRequestMethod("POST");
			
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
			
			// If the status was not 200, stringBuffer is still null here, so this line throws and
			// the catch returns false.
			JSONObject jsonObject = new JSONObject(new JniFunc().DecryptOutPara(stringBuffer.toString()));			
			String mp3DwonPath = jsonObject.getString("001");//获取mp3下载路径
			String sfDwonPath = jsonObject.getString("002");//获取sf下载路径
						
			File file =new File(bookFilePath);//创建书籍文件夹
			if(!file.exists()) 
			{
				file.mkdirs();
			}
			
			// Old copies are deleted before the sf status is checked, so a failed status
			// afterwards leaves neither file in place.
			File mp3File = new File(mp3FilePath);//创建MP3文件
			if (mp3File.exists())
			{
				mp3File.delete();
			}
			
			File sfFile = new File(sfFilePath);//创建sf文件
			if (sfFile.exists())
			{
				sfFile.delete();
			}	
			
			//开始下载sf
			URL sfUrl = new URL(sfDwonPath);
			HttpURLConnection sfConn = (HttpURLConnection) sfUrl.openConnection();
			sfConn.setConnectTimeout(5000);
			sfConn.setRequestMethod("GET");	
			if(sfConn.getResponseCode()==200)
			{
				InputStream inputStream = sfConn.getInputStream();
				int  ml = inputStream.available();
				ml = ml / 1024 + 1;
				if (bar != null)
				{
				}
				
				// Copies in 1024-byte chunks and writes only the bytes each read returned, so a
				// 2500-byte body goes out as 1024, 1024 and 452.
				byte buffer[] = new byte[1024];
				int count = 0;
				if(!sfFile.exists())  
				{
					sfFile.createNewFile();
				}
				OutputStream os = new FileOutputStream(sfFile);
				while ((count = inputStream.read(buffer)) != -1)
				{
					os.write(buffer, 0, count);
					if (bar != null)
					{
					}
				}
				if (bar != null)
				{
				}
				os.close();
				inputStream.close();
			}
			else
			{
				// Returning here skips the mp3 download entirely.
				return false;
			}
	
			//开始下载mp3	
			if (bar != null)
			{
			}
			
			URL mp3Url = new URL(mp3DwonPath);
			HttpURLConnection mp3Conn = (HttpURLConnection) mp3Url.openConnection();
			mp3Conn.setConnectTimeout(5000);
			mp3Conn.setRequestMethod("GET");	
			if(mp3Conn.getResponseCode()==200)
			{
				InputStream inputStream = mp3Conn.getInputStream();
				int  ml = inputStream.available();
				ml = ml / 1024 + 1;
				if (bar != null) 
				{
				}
				
				byte buffer[] = new byte[1024];
				int count = 0;
				if(!mp3File.exists()) 
				{
					mp3File.createNewFile();
				}
				OutputStream os = new FileOutputStream(mp3File);
				while ((count = inputStream.read(buffer)) != -1) 
				{
					os.write(buffer, 0, count);
					if (bar != null)
					{
					}
				}
				if (bar != null)
				{
				}
				os.close();
				inputStream.close();
			}
			else
			{
				return false;
			}
			
			return true;
			
		}catch (Exception e) {
			e.printStackTrace();
			// A download cut off midway leaves no part file that a later run would skip.
			new File(sfFilePath).delete();
			new File(mp3FilePath).delete();
			return false;
		}
	}
	@Override
	protected void onPostExecute(Object result) 
	{
		super.onPostExecute(result);
		// The cast relies on doInBackground returning a Boolean, which every return path above
		// does.
		boolean is = (Boolean) result;
		if(is)
		{
			excute.Success(is);
		}
		else
		{
			excute.Fail();
		}
		
	}

}
