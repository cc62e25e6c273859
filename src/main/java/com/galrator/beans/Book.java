/*
 * Maps the ORMLite table "book", one row per book a user added. Columns take the field names
 * because no columnName is given. The string id is the primary key and is not generated, so a
 * caller must set it before saving. Implementing Serializable lets a Book travel in Intent extras.
 * DBHelper's onCreate only creates missing tables, so adding or renaming a column on an existing
 * install needs DATABASE_VERSION raised, which makes onUpgrade drop and rebuild this table.
 */
package com.galrator.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 用户添加的课本（本地数据库表）。
 * id 由调用者用 userID、课本类别 ID 和课本 ID 拼好后 setId，BookDao 按 id 查询。
 */
@DatabaseTable(tableName = "book")
public class Book implements Serializable {

	/**
	 * Primary key set by the caller. Saving two Books with the same id writes to one row. The
	 * built-in guide in HomeSecondActivity uses "00" followed by the user ID.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String userID;
	@DatabaseField
	private String bookID;
	@DatabaseField
	private String bookName;
	/**
	 * HomeSecondActivity treats any of the user's books with an empty string here as the guide
	 * book already being present.
	 */
	@DatabaseField
	private String bookImage;
	@DatabaseField
	private String bookTypeID;
	@DatabaseField
	private String bookMainTypeID;
	@DatabaseField
	private String bookType;
	@DatabaseField
	private String addtime;
	@DatabaseField
	private String background;
	@DatabaseField
	private String description;
	@DatabaseField
	private String difficulty;
	@DatabaseField
	private String infomation;
	@DatabaseField
	private String lessonCount;
	@DatabaseField
	private String saleID;
	/**
	 * Held as a float here, while VipBook stores its price as text.
	 */
	@DatabaseField
	private float price;
	@DatabaseField
	private int hasLock;
	@DatabaseField
	private int hasTeacher;
	/**
	 * The built-in guide book is saved with type 1.
	 */
	@DatabaseField
	private int type;
	@DatabaseField
	private int isStudy;
	/**
	 * Set to the current time when the guide book is created. No getter exists in this class.
	 */
	@DatabaseField
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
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

	public String getBookTypeID() {
		return bookTypeID;
	}

	public void setBookTypeID(String bookTypeID) {
		this.bookTypeID = bookTypeID;
	}

	public String getBookMainTypeID() {
		return bookMainTypeID;
	}

	public void setBookMainTypeID(String bookMainTypeID) {
		this.bookMainTypeID = bookMainTypeID;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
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

	public String getInfomation() {
		return infomation;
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

	public String getSaleID() {
		return saleID;
	}

	public void setSaleID(String saleID) {
		this.saleID = saleID;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getHasLock() {
		return hasLock;
	}

	public void setHasLock(int hasLock) {
		this.hasLock = hasLock;
	}

	public int getHasTeacher() {
		return hasTeacher;
	}

	public void setHasTeacher(int hasTeacher) {
		this.hasTeacher = hasTeacher;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIsStudy(int isStudy) {
		this.isStudy = isStudy;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
