/*
 * Holds one lesson inside a class. Every field has only a setter, so the values cannot be read
 * back through this class; int fields that are never set stay 0.
 */
package Utils;

/**
 * 班级课程中的一课
 */
public class ClassLessonUtil {

	private String classID;
	private String lessonID;
	private String lessonName;
	private String lessonImage;
	private String comment;
	private String unitName;
	/**
	 * These int fields mirror the same-named ones in Lesson.
	 */
	private int hasSentence;
	private int hasWord;
	private int hasMission;
	private int showSpeaker;
	private int lessonType;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public void setLessonID(String lessonID) {
		this.lessonID = lessonID;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public void setLessonImage(String lessonImage) {
		this.lessonImage = lessonImage;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setHasSentence(int hasSentence) {
		this.hasSentence = hasSentence;
	}

	public void setHasWord(int hasWord) {
		this.hasWord = hasWord;
	}

	public void setHasMission(int hasMission) {
		this.hasMission = hasMission;
	}

	public void setShowSpeaker(int showSpeaker) {
		this.showSpeaker = showSpeaker;
	}

	public void setLessonType(int lessonType) {
		this.lessonType = lessonType;
	}
}
