/*
 * Holds one main book category, with its name, ID and image URL, filled in through setters.
 */
package Utils;

/**
 * 课本主类型
 */
public class AllCourseTypeUtil {

	private String bookMainType;
	private String bookMainTypeID;
	private String imageURL;
	/**
	 * Only has a setter, so it is not read back through this class.
	 */
	private String showIndex;

	public String getBookMainType() {
		return bookMainType;
	}

	public void setBookMainType(String bookMainType) {
		this.bookMainType = bookMainType;
	}

	public String getBookMainTypeID() {
		return bookMainTypeID;
	}

	public void setBookMainTypeID(String bookMainTypeID) {
		this.bookMainTypeID = bookMainTypeID;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setShowIndex(String showIndex) {
		this.showIndex = showIndex;
	}
}
