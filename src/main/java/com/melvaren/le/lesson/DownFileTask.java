/*
 * Downloads a URL to a local file on a background thread. doInBackground creates the parent
 * folders and an empty file, then copies the HTTP GET body in 1024-byte chunks and returns true
 * only on a 200 response. onPostExecute then reports success or failure through the inherited
 * excute field.
 */
package com.melvaren.le.lesson;

import Extend.Ex.AsyncTaskEx;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownFileTask extends AsyncTaskEx {
	private String filePath, urlPath;
	private ProgressBar bar;
	private Context context;
	private Toast toast;

	/**
	 * 
	 * @param filePath
	 *            文件存储路径
	 * @param bar
	 *            进度条
	 */
	public DownFileTask(String filePath, ProgressBar bar, String urlPath,
			Context context) {
		this.filePath = filePath;
		this.bar = bar;
		this.urlPath = urlPath;
		this.context = context;
		toast = new Toast(context);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// Parent folders are made only when the file is missing. createNewFile leaves an existing
		// file in place, and the copy below overwrites it from the start.
		File file = new File(filePath);
		if (!file.exists()) {
			File tempFile = file.getParentFile();
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("filePath" + filePath);

		InputStream is = null;
		OutputStream os;
		try {

			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect step has a 5-second limit; no read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			int length = conn.getContentLength();
			// count is the length in 1 KB blocks plus one, so 2500 bytes gives 2 + 1 = 3.
			int count = (length / 1024) + 1;
			int i = 0;
			// Any non-200 response returns false and removes the file if it is still empty.
			if (conn.getResponseCode() == 200) {// 连接成功
				is = conn.getInputStream();
				os = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) > 0) {
					// i counts chunks only when a bar was given, so without one every published
					// value is 0. publishProgress still runs for each chunk, before that chunk is
					// written.
					if (bar != null) {
						i++;
					}
					publishProgress(i);
					os.write(buffer, 0, len);
				}
				os.flush();
				return true;
			}
			if (file.length() == 0) {
				file.delete();
			}
			return false;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (is != null) {// 关闭资源
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The result is cast back to Boolean: true is passed on to Success, and false calls Fail.
		if ((Boolean) result) {
			excute.Success((Boolean) result);
		} else {
			excute.Fail();
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Progress values are only passed to the superclass; the bar is not updated here.
		super.onProgressUpdate(values);
	}
}
