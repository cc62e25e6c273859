/*
 * Holds one word placed on a picture-talk image: the word, its explanation, pronunciation and
 * image, and a box given as fractions of the picture's width and height.
 */
package Utils;

/**
 * 看图说话中图片上的一个单词；位置和大小是相对图片宽高的比例
 */
public class PictureWordUtil {

	private String word;
	private String explain;
	private String pronunciation;
	private String wordimage;
	/**
	 * Row of the word; it can be set, but this class has no getter for it.
	 */
	private int row;
	/**
	 * A fraction, not pixels: 0.25 on an 800-pixel-wide picture is 200 pixels. positionY and
	 * height scale with the picture height; width scales with its width.
	 */
	private float positionX;
	private float positionY;
	private float width;
	private float height;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getPronunciation() {
		return pronunciation;
	}

	public void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}

	public String getWordimage() {
		return wordimage;
	}

	public void setWordimage(String wordimage) {
		this.wordimage = wordimage;
	}

	public void setRow(int row) {
		this.row = row;
	}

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
}
