/*
 * Holds one main class category, with its ID, name, image URL and the int fields index and
 * disable.
 */
package Utils;

/**
 * 班级主类型
 */
public class ClassMainTypeUtil {

	private String classMainTypeID;
	/**
	 * The field itself is named getClassMainType, so its accessors are getGetClassMainType and
	 * setGetClassMainType.
	 */
	private String getClassMainType;
	private String imageURL;
	/**
	 * index and disable have only setters and default to 0.
	 */
	private int index;
	private int disable;

	public String getClassMainTypeID() {
		return classMainTypeID;
	}

	public void setClassMainTypeID(String classMainTypeID) {
		this.classMainTypeID = classMainTypeID;
	}

	public String getGetClassMainType() {
		return getClassMainType;
	}

	public void setGetClassMainType(String getClassMainType) {
		this.getClassMainType = getClassMainType;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setDisable(int disable) {
		this.disable = disable;
	}
}
