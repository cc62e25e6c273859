/*
 * Holds one book category, its ID and its book ID, plus a link to the parent AllCourseTypeUtil.
 */
package Utils;

/**
 * 课本类别
 */
public class CourseTypeUtil {

	private String bookID;
	private String bookType;
	private String bookTypeID;
	/**
	 * Only has a setter, as bookID does, so the parent cannot be read back through this class.
	 */
	private AllCourseTypeUtil allCourseTypeUtil;

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public String getBookTypeID() {
		return bookTypeID;
	}

	public void setBookTypeID(String bookTypeID) {
		this.bookTypeID = bookTypeID;
	}

	public void setAllCourseTypeUtil(AllCourseTypeUtil allCourseTypeUtil) {
		this.allCourseTypeUtil = allCourseTypeUtil;
	}
}
