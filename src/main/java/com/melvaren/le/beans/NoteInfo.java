/*
 * Mutable record for one note in the note list, filled field by field through setters; it holds
 * both the text content and the voice path and length, with noteType telling the kind.
 */
package com.melvaren.le.beans;

/**
 * 笔记列表的一条（文字或语音）
 */
public class NoteInfo {

	private String noteId;
	/**
	 * Has a setter but no getter, so the name can be written but not read back through this class.
	 */
	private String noteName;
	private String noteTime;
	// "0" 文字, "1" 语音
	private String noteType;
	private String textContent;
	private String voicePath;
	/**
	 * A string, so the voice length arrives as text and must be parsed before any arithmetic.
	 */
	private String voiceLength;
	// 在同类记录中的位置
	private int notePosition;

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	public String getNoteType() {
		return noteType;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public int getNotePosition() {
		return notePosition;
	}

	public void setNotePosition(int notePosition) {
		this.notePosition = notePosition;
	}
}
