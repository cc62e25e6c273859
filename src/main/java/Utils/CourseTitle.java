/*
 * Holds a lesson title as a single String.
 */
package Utils;

/**
 * 课文标题
 */
public class CourseTitle {

	private String courseTitle;

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
}
