/*
 * Gson target for a member homework file. Gson fills the private fields by reflection, so field
 * names must match the JSON keys, and no setters are needed. Task type 1 reads wordPicture and
 * task type 2 reads word.
 */
package com.galrator.beans;

import java.util.List;

/**
 * 会员课作业文件（Gson 解析）：taskType 1 用 wordPicture（每页一组单词图片），taskType 2 用 word。
 * 位置和大小为占屏幕的比例。
 */
public class VipClassHomework {

	private List<Word> word;
	/**
	 * The outer list is pages and the inner list is the word pictures on that page.
	 * wordPicture.get(0).get(2) is the third word on the first page.
	 */
	private List<List<WordPicture>> wordPicture;

	public List<Word> getWord() {
		return word;
	}

	public List<List<WordPicture>> getWordPicture() {
		return wordPicture;
	}

	public static class Word {

		// 加密的图片和音频地址
		private String wordimage;
		private String wordMp3Path;
		private float width;
		private float height;

		public String getWordimage() {
			return wordimage;
		}

		public String getWordMp3Path() {
			return wordMp3Path;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}

	public static class WordPicture {

		/**
		 * A fraction of the screen, like width and height: 0.5 means half the screen width.
		 */
		private float positionX;
		private float positionY;
		private float width;
		private float height;
		private int row;
		// 加密的图片和音频地址
		private String wordimage;
		private String wordMp3Path;

		public float getPositionX() {
			return positionX;
		}

		public float getPositionY() {
			return positionY;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}

		public int getRow() {
			return row;
		}

		public String getWordimage() {
			return wordimage;
		}

		public String getWordMp3Path() {
			return wordMp3Path;
		}
	}
}
