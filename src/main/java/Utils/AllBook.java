/*
 * A Serializable bean that holds one home-screen course entry as server fields, mostly Strings and
 * a few int flags. Callers set the fields and then read them back; some fields have only a setter.
 */
package Utils;

import java.io.Serializable;

/**
 * 首页课程列表的一项：自学课本 (type 0) 或已购买的 VIP 课程 (type 1)。
 */
public class AllBook implements Serializable {

	/**
	 * Used together with vipClassId for the purchased-course case.
	 */
	private String vipBookId;
	private String vipBookName;
	/**
	 * Only has a setter, so the shown code cannot read it back.
	 */
	private String vipBookTypeID;
	private String vipClassId;
	private String bookName;
	private String bookImage;
	private String background;
	private String addTime;
	private String classTime;
	private String classRoomId;
	private String description;
	private String difficulty;
	/**
	 * Spelled as it stands; there is a setter but no getter.
	 */
	private String infomation;
	/**
	 * Count, price and difficulty are kept as Strings, so a caller that needs a number has to
	 * parse them.
	 */
	private String lessonCount;
	private String price;
	private String saleId;
	private String teacherId;
	private String teacherName;
	private String teacherUrl;
	/**
	 * Stays 0 until setType is called, so an entry with no type set reads as type 0.
	 */
	private int type;
	/**
	 * These int flags also default to 0 when they are never set.
	 */
	private int tryType;
	private int hasTeacher;
	private int isSingle;
	private int openCamera;

	public String getVipBookId() {
		return vipBookId;
	}

	public void setVipBookId(String vipBookId) {
		this.vipBookId = vipBookId;
	}

	public String getVipBookName() {
		return vipBookName;
	}

	public void setVipBookName(String vipBookName) {
		this.vipBookName = vipBookName;
	}

	public void setVipBookTypeID(String vipBookTypeID) {
		this.vipBookTypeID = vipBookTypeID;
	}

	public String getVipClassId() {
		return vipClassId;
	}

	public void setVipClassId(String vipClassId) {
		this.vipClassId = vipClassId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookImage() {
		return bookImage;
	}

	public void setBookImage(String bookImage) {
		this.bookImage = bookImage;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getClassTime() {
		return classTime;
	}

	public void setClassTime(String classTime) {
		this.classTime = classTime;
	}

	public String getClassRoomId() {
		return classRoomId;
	}

	public void setClassRoomId(String classRoomId) {
		this.classRoomId = classRoomId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public void setInfomation(String infomation) {
		this.infomation = infomation;
	}

	public String getLessonCount() {
		return lessonCount;
	}

	public void setLessonCount(String lessonCount) {
		this.lessonCount = lessonCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherUrl() {
		return teacherUrl;
	}

	public void setTeacherUrl(String teacherUrl) {
		this.teacherUrl = teacherUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTryType() {
		return tryType;
	}

	public void setTryType(int tryType) {
		this.tryType = tryType;
	}

	public int getHasTeacher() {
		return hasTeacher;
	}

	public void setHasTeacher(int hasTeacher) {
		this.hasTeacher = hasTeacher;
	}

	public int getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(int isSingle) {
		this.isSingle = isSingle;
	}

	public int getOpenCamera() {
		return openCamera;
	}

	public void setOpenCamera(int openCamera) {
		this.openCamera = openCamera;
	}
}
