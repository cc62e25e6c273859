/*
 * Downloads a URL into a local file in one blocking call, with an option to append. On an I/O
 * failure it rolls the file back to its length before the call.
 */
package Extend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载文件（在工作线程调用），append 为真时接在原文件后面；失败返回 -1，成功返回 0
 */
public class HttpDownload {
	public int downloadFile(String url, String localFile, boolean append) {
		File file = new File(localFile);
		// The length is saved before anything is written so that a failed append can be cut back
		// to it.
		long oldLen = append ? file.length() : 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// A non-200 reply returns before the file is opened, so the file is left unchanged.
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return -1;
			}
			// Parent directories are created so that FileOutputStream can open the path.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file, append);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			conn.disconnect();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// An append onto existing data is truncated to the saved length. In every other case
			// the partial file is deleted.
			if (append && oldLen > 0) {
				try {
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					raf.setLength(oldLen);
					raf.close();
				} catch (Exception ignored) {
				}
			} else {
				file.delete();
			}
			return -1;
		}
	}
}
