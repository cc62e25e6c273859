/*
 * Holds one line of a lesson, with its English and Chinese text, start time, speaker, the istext
 * value and the speaker's image URL. All fields are Strings with a getter and a setter each.
 */
package Utils;

/**
 * 课文的一句字幕或对话
 */
public class CourseContent {

	private String en;
	private String cn;
	/**
	 * Kept as a raw String; its format is not checked here.
	 */
	private String starttime;
	private String speaker;
	private String istext;
	private String speakerImageURL;

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getIstext() {
		return istext;
	}

	public void setIstext(String istext) {
		this.istext = istext;
	}

	public String getSpeakerImageURL() {
		return speakerImageURL;
	}

	public void setSpeakerImageURL(String speakerImageURL) {
		this.speakerImageURL = speakerImageURL;
	}
}
