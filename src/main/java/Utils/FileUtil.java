/*
 * Creates a unique temporary image file in the public Pictures directory, and returns null when
 * that is not possible.
 */
package Utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 拍照等用的临时文件
 */
public class FileUtil {
	public enum FileType {
		IMG
	}

	/**
	 * 在相册目录下建一个新的临时文件，失败时返回 null
	 */
	public static File getTempFile(FileType type) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// A missing directory is created, and if that fails the method returns null.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		try {
			switch (type) {
			case IMG:
				return File.createTempFile("IMG_", ".jpg", dir);
			default:
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
