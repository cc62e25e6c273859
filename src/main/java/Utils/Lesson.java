/*
 * A Serializable bean for one lesson of a book, holding its ID, name, image, type and int flags.
 */
package Utils;

import java.io.Serializable;

/**
 * 课本的一课（章节）
 */
public class Lesson implements Serializable {

	private String bookID;
	private String lessonID;
	private String lessonName;
	private String lessonImage;
	/**
	 * lessonType is a String here, while ClassLessonUtil stores it as an int.
	 */
	private String lessonType;
	/**
	 * hasSentence and bookID have only setters; int flags that are never set stay 0.
	 */
	private int hasSentence;
	private int hasWord;
	private int hasMission;
	private int showSpeaker;

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getLessonID() {
		return lessonID;
	}

	public void setLessonID(String lessonID) {
		this.lessonID = lessonID;
	}

	public String getLessonName() {
		return lessonName;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public String getLessonImage() {
		return lessonImage;
	}

	public void setLessonImage(String lessonImage) {
		this.lessonImage = lessonImage;
	}

	public String getLessonType() {
		return lessonType;
	}

	public void setLessonType(String lessonType) {
		this.lessonType = lessonType;
	}

	public void setHasSentence(int hasSentence) {
		this.hasSentence = hasSentence;
	}

	public int getHasWord() {
		return hasWord;
	}

	public void setHasWord(int hasWord) {
		this.hasWord = hasWord;
	}

	public int getHasMission() {
		return hasMission;
	}

	public void setHasMission(int hasMission) {
		this.hasMission = hasMission;
	}

	public int getShowSpeaker() {
		return showSpeaker;
	}

	public void setShowSpeaker(int showSpeaker) {
		this.showSpeaker = showSpeaker;
	}
}
