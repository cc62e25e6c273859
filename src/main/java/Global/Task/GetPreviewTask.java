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



	@Override
	protected Boolean doInBackground(Object... arg0)
	{
		HttpURLConnection conn0 = null;
		StringBuffer stringBuffer = null;
		try
		{
			String url = arg0[0].toString();
			String info = arg0[1].toString();
			System.out.println("-------------"+url+Interfac.getInfo()+info);
			URL url0 = new URL(url+Interfac.getInfo()+info);
			conn0 = (HttpURLConnection) url0.openConnection();
			conn0.setConnectTimeout(5000);
			conn0.setRequestMethod("POST");
			
			if(conn0.getResponseCode()==200)
			{
				InputStream inputstream = conn0.getInputStream();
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
			String mp3DwonPath = jsonObject.getString("001");//获取mp3下载路径
			String sfDwonPath = jsonObject.getString("002");//获取sf下载路径
						
			File file =new File(bookFilePath);//创建书籍文件夹
			if(!file.exists()) 
			{
				file.mkdirs();
			}
			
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
			URL url1 = new URL(sfDwonPath);
			HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
			conn1.setConnectTimeout(5000);
			conn1.setRequestMethod("GET");	
			if(conn1.getResponseCode()!=200)
			{
				return false;
			}
			if(conn1.getResponseCode()==200)
			{
				InputStream inputStream = conn1.getInputStream();
				int  ml = inputStream.available();
				ml = ml / 1024 + 1;
				if (bar != null)
				{
				}
				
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
	
			//开始下载mp3	
			if (bar != null)
			{
			}
			
			URL url2 = new URL(mp3DwonPath);
			HttpURLConnection conn2 = (HttpURLConnection) url2.openConnection();
			conn2.setConnectTimeout(5000);
			conn2.setRequestMethod("GET");	
			if(conn2.getResponseCode()!=200)
			{
				return false;
			}
			if(conn2.getResponseCode()==200)
			{
				InputStream inputStream = conn2.getInputStream();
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
