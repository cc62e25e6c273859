/*
 * Mutable record for one word placed on a picture: its position, size and row, and its encrypted
 * image and audio addresses, all set through setters.
 */
package com.melvaren.le.beans;

/**
 * 看图读词作业中图片上的一个单词（位置和大小为占屏幕的比例）
 */
public class WordInfo {

	/**
	 * Fractions of the screen; for example, 0.25 on a screen 1080 pixels wide is x 270.
	 */
	private float positionX;
	private float positionY;
	private float width;
	private float height;
	/**
	 * Can be set but has no getter.
	 */
	private int row;
	// 加密的图片地址
	private String wordimage;
	// 加密的音频地址
	private String wordMp3Path;

	public float getPositionX() {
		return positionX;
	}

	public void setPositionX(float positionX) {
		this.positionX = positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getWordimage() {
		return wordimage;
	}

	public void setWordimage(String wordimage) {
		this.wordimage = wordimage;
	}

	public String getWordMp3Path() {
		return wordMp3Path;
	}

	public void setWordMp3Path(String wordMp3Path) {
		this.wordMp3Path = wordMp3Path;
	}
}
