/*
 * Requests a class's lesson file and downloads it to the device. The request carries the encrypted
 * class ID, the year taken from the add time and the main type ID, and the decrypted reply gives
 * the file URL under key "0000". The file is saved as lessinlist.fl in an FL folder under a path
 * built from the user, main type, type and class IDs. Success then receives that file's path.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import Global.Config;
import Global.Interfac;
import Global.JniFunc;

import Utils.ClassTypeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @note: 获取课程信息,下载lessinlist.fl文件到设备
 */
public class GetClassLessonTask extends AsyncTaskEx{

	ClassTypeUtil classTypeUtil;
	Config config;
	
	String date = null;
	String flFilePath; //书籍信息下载到本地路径

	public GetClassLessonTask(ClassTypeUtil classTypeUtil, Config config) {
		this.classTypeUtil = classTypeUtil;
		this.config = config;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			date = classTypeUtil.getAddTime();
			// Keeps the first four characters as the year; an add time shorter than four
			// characters throws, and the task returns false.
			date = date.substring(0, 4);
			
			//以课程ID、年份、主类型ID作为条件，请求课程数据
			URL url = new URL(Interfac.getClassLessonPath() + Interfac.getInfo() + new JniFunc().EncryptInPara(classTypeUtil.getClassID() + "|" + date + "|"  + classTypeUtil.getClassMainTypeID()));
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
				String reString = stringBuffer.toString();
				JSONObject obj = new JSONObject(new JniFunc().DecryptOutPara(reString));
				String bookUrl = obj.getString("0000");
				String filePath = Interfac.getBookChaptersPath()+ config.getUserInfo("UserID") +"/"+classTypeUtil.getClassMainTypeID()+"/"+classTypeUtil.getClassTypeID()+"/"+classTypeUtil.getClassID();// 书籍保存路径
				flFilePath = filePath +"/FL" ;// 书籍FL文件保存路径
				// The download is skipped when the URL is the literal "0000" or empty.
				if (!(bookUrl.equals("0000") || bookUrl == null || bookUrl.equals(""))) {
					File file = new File(flFilePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					// 下载FL文件
					File bookfile = new File(flFilePath + "/lessinlist.fl");// fl存放位置
					// The old file is removed before downloading, so if the file request then gets
					// a non-200 status, no file remains.
					if (bookfile.exists()) {//存在就删除
						bookfile.delete();
					}
					URL urlBook =new URL(bookUrl);
					HttpURLConnection book_conn = (HttpURLConnection) urlBook.openConnection();
					book_conn.setConnectTimeout(5 * 1000);
					book_conn.setRequestMethod("GET");
					if (book_conn.getResponseCode() == 200) {
						InputStream bookis = book_conn.getInputStream();
						// Copies in 1 KB chunks, writing only the len bytes of each read.
						byte []b = new byte [1024];
						OutputStream bos = new FileOutputStream(bookfile);
						int len;
						while ( (len=bookis.read(b))!=-1) {
							bos.write(b,0,len);	
						}
						// The streams are closed only after a complete copy; an exception during
						// the copy goes to the catch, which returns false.
						bos.close(); // 关闭写入流
						bookis.close();// 关闭读取流
					}
					
				}
			}
			// False when the reply was not 200, as no path was set; otherwise true even when
			// nothing was downloaded, so the path passed to Success may not exist.
			return flFilePath != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if ((Boolean)result) {
			excute.Success(flFilePath+"/lessinlist.fl");
		}else{
			excute.Fail();
		}
	}

}
