package com.galrator.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 笔记总表（本地数据库表）。每添加一条文字或语音记录就新增一行，同一笔记的行 NoteID 相同，
 * 所以主键是自增的 id。
 */
@DatabaseTable(tableName = "note")
public class Note {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "NoteID")
	private String noteID;
	@DatabaseField(columnName = "UserID")
	private String userID;
	@DatabaseField(columnName = "NoteName")
	private String noteName;
	// 0 文字笔记, 其他为语音笔记
	@DatabaseField(columnName = "NoteType")
	private int noteType;
	@DatabaseField(columnName = "AddTime")
	private String addTime;

	public String getNoteID() {
		return noteID;
	}

	public void setNoteID(String noteID) {
		this.noteID = noteID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
