/*
 * Deletes a tree depth-first so each folder is already empty when it is deleted. A plain file
 * given as root is deleted directly, and every failure is ignored.
 */
package Extend;

import java.io.File;

/**
 * 删除文件或整个文件夹
 */
public class FileDelete {
	public static void deleteAllFiles(File root) {
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteAllFiles(f);
				} else {
					f.delete();
				}
			}
		}
		root.delete();
	}
}
