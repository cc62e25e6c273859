/*
 * Maps "note_voice", one row per recorded entry of a note, linked by NoteID. Each row holds the
 * recording time, the file path and the length in seconds. ORMLite fills the generated id on
 * insert, and the class has no getter for it.
 */
package com.galrator.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 笔记中的语音记录（本地数据库表）。同一笔记的多条记录 NoteID 相同，主键是自增的 id。
 */
@DatabaseTable(tableName = "note_voice")
public class NoteVoice {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "NoteID")
	private String noteID;
	// "yyyy-MM-dd HH:mm:ss"
	@DatabaseField(columnName = "VoiceTime")
	private String voiceTime;
	// 录音文件路径
	@DatabaseField(columnName = "VoicePath")
	private String voicePath;
	// 录音秒数
	@DatabaseField(columnName = "VoiceLength")
	private int voiceLength;
	// "1" 语音
	@DatabaseField(columnName = "NoteType")
	private String noteType;

	public String getNoteID() {
		return noteID;
	}

	public void setNoteID(String noteID) {
		this.noteID = noteID;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	/**
	 * The length is an int, so it holds whole seconds only.
	 */
	public int getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	/**
	 * Text type like NoteText's. "1" marks a voice entry.
	 */
	public String getNoteType() {
		return noteType;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}
}
