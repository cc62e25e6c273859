/*
 * Makes sure a word's compare archive is unpacked locally, fetching the zip on a background thread
 * when it is missing. Compare always returns true. When it has to download, it returns before the
 * archive is unpacked, and the unzip later runs through a handler on the thread that called
 * Compare.
 */
package Global;

import Extend.HttpDownload;
import Extend.Zip;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class WordCompare {
	String fileName = null;
	HttpDownload down = null;
	Config config = null;

	public WordCompare(Context c) {
		down = new HttpDownload();
		config = new Config(c);
	}

	/**
	 * The URL and the two local paths share one key, the word's first character plus its
	 * lowercased GetWordSpeech value, so the word must be non-empty or substring throws.
	 */
	public String getCompareURL(String word) {
		String website = Interfac.getDownloadWebsite() + "/word/compare/";
		// 获取单词第一个字母 + 单词语音 + ".zip"
		return website
				+ word.substring(0, 1)
				+ "/"
				+ new JniFunc().GetWordSpeech(word)
						.toLowerCase() + ".zip";
	}

	public String getCompareLocalFile(String word) {
		String fileName = Function.getFilePath() + "Word/Compare/";
		return fileName + word.substring(0, 1) + "/"
				+ new JniFunc().GetWordSpeech(word).toLowerCase() + ".zip";
	}

	public String getCompareLocalURL(String word) {
		String fileName = Function.getFilePath() + "Word/Compare/";
		return fileName + word.substring(0, 1) + "/"
				+ new JniFunc().GetWordSpeech(word).toLowerCase();
	}

	public boolean Compare(final String word) {
		// 获得本地文件名
		fileName = getCompareLocalFile(word);
		final String localFile = fileName;
		if (!Function.isFileExists(fileName)) {
			// Created on the calling thread, which must have a Looper; the download thread signals
			// it with an empty message once downloadFile returns.
			final Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// 解压文件
					try {
						Zip.unzip(localFile,
								Function.getWordCompareFile() + "/"
										+ word.substring(0, 1), null);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			};
			// 音标比对动画下载

			Runnable download = new Runnable() {

				@Override
				public void run() {
					// 获得网络上相对应的URL
					String url = getCompareURL(word);
					// 下载动画文件
					down.downloadFile(url, localFile, false);
					// 发送文件下载完成的消息
					Message msg = handler.obtainMessage();
					msg.sendToTarget();
				}
			};
			new Thread(download).start();
		} else {
			try {
				Zip.unzip(fileName, Function.getWordCompareFile() + "/"
						+ word.substring(0, 1), null);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return true;
	}

}
