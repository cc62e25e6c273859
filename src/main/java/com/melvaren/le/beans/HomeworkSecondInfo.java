/*
 * Holds letter-word homework as WordPicture entries. Each has one letter, one image, a title and
 * an explanation, plus a list of words and a list of audio addresses.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 字母单词作业（taskType 3，{"wordPicture":[...]}）
 */
public class HomeworkSecondInfo {

	private List<WordPicture> wordPicture;

	public List<WordPicture> getWordPicture() {
		return wordPicture;
	}

	public static class WordPicture {

		/**
		 * A list, so one entry can carry several words.
		 */
		private List<String> word;
		private String letter;
		// 加密的图片地址
		private String wordImage;
		// 加密的音频地址
		private List<String> wordMp3Path;
		private String explain;
		private String title;

		public List<String> getWord() {
			return word;
		}

		public String getLetter() {
			return letter;
		}

		public String getWordImage() {
			return wordImage;
		}

		public List<String> getWordMp3Path() {
			return wordMp3Path;
		}

		public String getExplain() {
			return explain;
		}

		public String getTitle() {
			return title;
		}
	}
}
