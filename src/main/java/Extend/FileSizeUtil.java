/*
 * Measures a file, or a directory by summing its files recursively, and converts the byte count to
 * a chosen unit in steps of 1024.
 */
package Extend;

import java.io.File;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
	private static final int SIZETYPE_B = 1; // 字节
	private static final int SIZETYPE_KB = 2;
	private static final int SIZETYPE_MB = 3;
	private static final int SIZETYPE_GB = 4;

	/**
	 * 按 sizeType 单位返回大小；不存在的文件为 0
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		// A path that does not exist gives 0, because File.length() returns 0 for it.
		long size = file.isDirectory() ? getFilesSize(file) : file.length();
		return formatSize(size, sizeType);
	}

	private static long getFilesSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFilesSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * An unknown sizeType returns plain bytes. For example, 3145728 bytes with type 3 (MB) gives
	 * 3.0.
	 */
	private static double formatSize(long size, int sizeType) {
		switch (sizeType) {
		case SIZETYPE_KB:
			return size / 1024.0;
		case SIZETYPE_MB:
			return size / 1048576.0;
		case SIZETYPE_GB:
			return size / 1073741824.0;
		default:
			return size;
		}
	}
}
