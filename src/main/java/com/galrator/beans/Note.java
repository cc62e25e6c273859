/*
 * Maps the "note" table, one row per note, keyed by NoteID. The entries of a note are rows in
 * note_text and note_voice that carry the same NoteID. Column names are fixed explicitly, so
 * renaming a field leaves its column name unchanged.
 */
package com.galrator.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 笔记总表（本地数据库表）。一条笔记一行，主键是 NoteID。
 */
@DatabaseTable(tableName = "note")
public class Note {

	@DatabaseField(id = true, columnName = "NoteID")
	private String noteID;
	@DatabaseField(columnName = "UserID")
	private String userID;
	@DatabaseField(columnName = "NoteName")
	private String noteName;
	// 0 文字笔记, 其他为语音笔记
	@DatabaseField(columnName = "NoteType")
	private int noteType;
	/**
	 * Added time kept as text. NoteAdapter shows it unchanged.
	 */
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
