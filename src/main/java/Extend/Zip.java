/*
 * Extracts every entry of a zip archive under a target directory, creating folders as needed. It
 * also moves an optional progress bar forward by the compressed kilobytes of each file.
 */
package Extend;

import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 文件到目录，progressBar 可为 null
 */
public class Zip {
	public static void unzip(String zipFile, String destDir, ProgressBar progressBar) throws IOException {
		File dir = new File(destDir);
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			if (progressBar != null) {
				// The max is the archive size in KB plus 1. For example, a 10,500-byte archive
				// gives 11. Each extracted file then adds its compressed size in KB plus 1, so a
				// 3,000-byte entry adds 3.
				progressBar.setMax((int) (new File(zipFile).length() / 1024 + 1));
				progressBar.setProgress(0);
			}
			int count = 0;
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// An entry whose resolved path falls outside destDir, such as "../x", throws
				// before anything is written for it.
				if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) && !file.getCanonicalPath().equals(dir.getCanonicalPath())) {
					throw new IOException("bad entry " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created because a file can come before its directory entry,
				// or without one.
				file.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(file);
				int len;
				while ((len = zis.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				os.close();
				count += entry.getCompressedSize() / 1024 + 1;
				if (progressBar != null) {
					progressBar.setProgress(count);
				}
			}
		} finally {
			// The stream is closed even when an entry fails. Files written before the failure stay
			// on disk.
			zis.close();
		}
	}
}
