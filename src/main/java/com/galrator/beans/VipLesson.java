/*
 * Maps "vip_lesson", one row per lesson of a member book. A lesson ID can appear under several
 * books, so rows are matched by VipBookID plus VipLessonID, and the generated id is the only
 * unique key. Serializable lets a lesson be passed in Intent extras. No setter fills the id, so
 * ORMLite assigns it on insert.
 */
package com.galrator.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 会员教材的课时（本地数据库表）。同一课时ID可出现在不同教材下，主键是自增的 id，
 * VipLessonDao 按 VipBookID 和 VipLessonID 查询和删除（列名大小写不敏感）。
 */
@DatabaseTable(tableName = "vip_lesson")
public class VipLesson implements Serializable {

	/**
	 * Filled by ORMLite on insert. This class does not expose it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "VipBookID")
	private String vipBookID;
	/**
	 * Not unique alone. Pair it with VipBookID to select one row.
	 */
	@DatabaseField(columnName = "VipLessonID")
	private String vipLessonID;
	@DatabaseField(columnName = "VipLessonName")
	private String vipLessonName;
	@DatabaseField(columnName = "VipLessonImage")
	private String vipLessonImage;
	/**
	 * The lesson type can be stored, but this class gives no getter for it.
	 */
	@DatabaseField(columnName = "VipLessonType")
	private int vipLessonType;
	// 1 表示有该项
	@DatabaseField(columnName = "HasHomework")
	private int hasHomework;
	/**
	 * Int flag columns of the same kind as HasHomework, each with its own getter and setter.
	 */
	@DatabaseField(columnName = "HasOutClass")
	private int hasOutClass;
	@DatabaseField(columnName = "HasPreClass")
	private int hasPreClass;
	/**
	 * The lesson comment has only a setter here.
	 */
	@DatabaseField(columnName = "Comment")
	private String comment;

	public String getVipBookID() {
		return vipBookID;
	}

	public void setVipBookID(String vipBookID) {
		this.vipBookID = vipBookID;
	}

	public String getVipLessonID() {
		return vipLessonID;
	}

	public void setVipLessonID(String vipLessonID) {
		this.vipLessonID = vipLessonID;
	}

	public String getVipLessonName() {
		return vipLessonName;
	}

	public void setVipLessonName(String vipLessonName) {
		this.vipLessonName = vipLessonName;
	}

	public String getVipLessonImage() {
		return vipLessonImage;
	}

	public void setVipLessonImage(String vipLessonImage) {
		this.vipLessonImage = vipLessonImage;
	}

	public void setVipLessonType(int vipLessonType) {
		this.vipLessonType = vipLessonType;
	}

	public int getHasHomework() {
		return hasHomework;
	}

	public void setHasHomework(int hasHomework) {
		this.hasHomework = hasHomework;
	}

	public int getHasOutClass() {
		return hasOutClass;
	}

	public void setHasOutClass(int hasOutClass) {
		this.hasOutClass = hasOutClass;
	}

	public int getHasPreClass() {
		return hasPreClass;
	}

	public void setHasPreClass(int hasPreClass) {
		this.hasPreClass = hasPreClass;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
