/*
 * Maps "note_text", one row per text entry of a note, tied to the note only by the NoteID string.
 * ORMLite fills the generated id on insert, and no getter exposes it.
 */
package com.galrator.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 笔记中的文字记录（本地数据库表）。同一笔记的多条记录 NoteID 相同，主键是自增的 id。
 */
@DatabaseTable(tableName = "note_text")
public class NoteText {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "NoteID")
	private String noteID;
	@DatabaseField(columnName = "Content")
	private String content;
	// "yyyy-MM-dd HH:mm:ss"
	@DatabaseField(columnName = "NoteTime")
	private String noteTime;
	// "0" 文字
	@DatabaseField(columnName = "NoteType")
	private String noteType;

	public String getNoteID() {
		return noteID;
	}

	public void setNoteID(String noteID) {
		this.noteID = noteID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	/**
	 * The type is returned as text, unlike Note.getNoteType's int, so compare it with the string
	 * "0" and not the number 0.
	 */
	public String getNoteType() {
		return noteType;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}
}
