/*
 * Mutable record for one lesson sentence, built through setters. Only explain, sentence and
 * sentenceDownload can be read back; index, type, vipBookID and vipLessonID have setters only.
 */
package com.melvaren.le.beans;

/**
 * 课时句子
 */
public class SentenceInfo {

	private String explain;
	/**
	 * A string, so any numeric use of the index needs parsing first.
	 */
	private String index;
	private String sentence;
	// 句子音频地址, "" 表示没有音频
	private String sentenceDownload;
	private String type;
	private String vipBookID;
	private String vipLessonID;

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public String getSentenceDownload() {
		return sentenceDownload;
	}

	public void setSentenceDownload(String sentenceDownload) {
		this.sentenceDownload = sentenceDownload;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVipBookID(String vipBookID) {
		this.vipBookID = vipBookID;
	}

	public void setVipLessonID(String vipLessonID) {
		this.vipLessonID = vipLessonID;
	}
}
