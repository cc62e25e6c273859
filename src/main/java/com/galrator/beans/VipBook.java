/*
 * Maps "vip_book", one row per pairing of a member book with a user and a class, so the same
 * VipBookID can appear in several rows. Only the generated id tells rows apart, and nothing here
 * blocks two identical rows. Most columns can only be written through this class: VipBookID,
 * VipClassID and AddTime are the only ones with getters.
 */
package com.galrator.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户已开通的会员教材（本地数据库表）。同一教材可属于多个用户或多个班级，主键是自增的 id，
 * VipBookDao 按 VipBookID 和 UserID 查询和删除。
 */
@DatabaseTable(tableName = "vip_book")
public class VipBook {

	/**
	 * Surrogate key filled by ORMLite on insert. It has no setter or getter, so callers find rows
	 * by VipBookID and UserID instead.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "UserID")
	private String userID;
	@DatabaseField(columnName = "VipBookID")
	private String vipBookID;
	@DatabaseField(columnName = "VipBookName")
	private String vipBookName;
	@DatabaseField(columnName = "VipBookImage")
	private String vipBookImage;
	@DatabaseField(columnName = "VipBookTypeID")
	private String vipBookTypeID;
	/**
	 * The class the user joined for this book. Together with VipBookID it separates one book's
	 * rows by class.
	 */
	@DatabaseField(columnName = "VipClassID")
	private String vipClassID;
	@DatabaseField(columnName = "ClassRoomID")
	private String classRoomID;
	@DatabaseField(columnName = "ClassTime")
	private String classTime;
	@DatabaseField(columnName = "AddTime")
	private String addTime;
	@DatabaseField(columnName = "Background")
	private String background;
	@DatabaseField(columnName = "Description")
	private String description;
	@DatabaseField(columnName = "Difficulty")
	private String difficulty;
	@DatabaseField(columnName = "Infomation")
	private String infomation;
	/**
	 * Kept as text, unlike Book's float price, so any arithmetic must parse it first.
	 */
	@DatabaseField(columnName = "Price")
	private String price;
	@DatabaseField(columnName = "SaleID")
	private String saleID;
	/**
	 * Teacher ID, name and URL are stored per row and have only setters here.
	 */
	@DatabaseField(columnName = "TeacherID")
	private String teacherID;
	@DatabaseField(columnName = "TeacherName")
	private String teacherName;
	@DatabaseField(columnName = "TeacherUrl")
	private String teacherUrl;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getVipBookID() {
		return vipBookID;
	}

	public void setVipBookID(String vipBookID) {
		this.vipBookID = vipBookID;
	}

	public void setVipBookName(String vipBookName) {
		this.vipBookName = vipBookName;
	}

	public void setVipBookImage(String vipBookImage) {
		this.vipBookImage = vipBookImage;
	}

	public void setVipBookTypeID(String vipBookTypeID) {
		this.vipBookTypeID = vipBookTypeID;
	}

	public String getVipClassID() {
		return vipClassID;
	}

	public void setVipClassID(String vipClassID) {
		this.vipClassID = vipClassID;
	}

	public void setClassRoomID(String classRoomID) {
		this.classRoomID = classRoomID;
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

	public void setBackground(String background) {
		this.background = background;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public void setInfomation(String infomation) {
		this.infomation = infomation;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSaleID(String saleID) {
		this.saleID = saleID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setTeacherUrl(String teacherUrl) {
		this.teacherUrl = teacherUrl;
	}
}
