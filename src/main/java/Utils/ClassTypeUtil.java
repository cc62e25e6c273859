/*
 * A Serializable bean for one class listed under a main class type. Its String and int fields are
 * filled in through setters.
 */
package Utils;

import java.io.Serializable;

/**
 * 班级主类型下的一个班级
 */
public class ClassTypeUtil implements Serializable {

	private String classID;
	private String className;
	/**
	 * Ties this class to a ClassMainTypeUtil with the same classMainTypeID.
	 */
	private String classMainTypeID;
	private String classTypeID;
	/**
	 * classType, classTime and saleID have only setters, so they cannot be read back here.
	 */
	private String classType;
	private String classTime;
	private String addTime;
	private String description;
	private String difficulty;
	private String duration;
	private String imageURL;
	private String information;
	private String teacherName;
	private String saleID;
	/**
	 * price is an int here, while AllBook keeps its price as a String.
	 */
	private int price;
	/**
	 * disable, index, priority and userCount have only setters and stay 0 when they are never set.
	 */
	private int disable;
	private int index;
	private int priority;
	private int userCount;

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassMainTypeID() {
		return classMainTypeID;
	}

	public void setClassMainTypeID(String classMainTypeID) {
		this.classMainTypeID = classMainTypeID;
	}

	public String getClassTypeID() {
		return classTypeID;
	}

	public void setClassTypeID(String classTypeID) {
		this.classTypeID = classTypeID;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public void setClassTime(String classTime) {
		this.classTime = classTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setSaleID(String saleID) {
		this.saleID = saleID;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setDisable(int disable) {
		this.disable = disable;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
