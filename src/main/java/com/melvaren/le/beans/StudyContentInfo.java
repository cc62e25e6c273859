/*
 * Holds a lesson listing split into two lists, one of StudyLesson entries and one of NoStudyLesson
 * entries, each a plain holder of ten string fields filled through setters. The two inner types
 * carry identical fields but stay distinct types, so an entry from one list cannot be put in the
 * other without copying its values. Both inner classes are non-static, so creating one in code
 * needs an enclosing StudyContentInfo instance, as in outer.new StudyLesson().
 */
package com.melvaren.le.beans;

import java.util.List;

public class StudyContentInfo {

	
	/**
	 * Shares its name with the inner type StudyLesson; inside the accessors below, the bare name
	 * resolves to this field. It stays null until setStudyLesson is called.
	 */
	private List<StudyLesson> StudyLesson;

	private List<NoStudyLesson> noStudyLesson;

	
	public List<StudyLesson> getStudyLesson() {
		return StudyLesson;
	}

	/**
	 * No this. prefix is needed because the parameter starts lowercase and the field uppercase;
	 * renaming either to match the other would make this line assign the parameter to itself and
	 * leave the field null.
	 */
	public void setStudyLesson(List<StudyLesson> studyLesson) {
		StudyLesson = studyLesson;
	}

	public List<NoStudyLesson> getNoStudyLesson() {
		return noStudyLesson;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getNoStudyLesson.
	 */
	public void setNoStudyLesson(List<NoStudyLesson> noStudyLesson) {
		this.noStudyLesson = noStudyLesson;
	}




	/**
	 * Per-lesson record in which every field, including the has-prefixed ones, is a String, so
	 * callers compare text rather than test booleans. Each getter returns null until its setter
	 * runs.
	 */
	public class StudyLesson {

		private String vipBookID;
		private String vipLessonID;
		private String vipLessonName;
		private String vipUnit;
		private String vipLessonType;
		private String vipLessonImage;
		private String hasOutClass;
		private String hasPreClass;
		private String hasHomework;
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
		public String getVipUnit() {
			return vipUnit;
		}
		public void setVipUnit(String vipUnit) {
			this.vipUnit = vipUnit;
		}
		public String getVipLessonType() {
			return vipLessonType;
		}
		public void setVipLessonType(String vipLessonType) {
			this.vipLessonType = vipLessonType;
		}
		public String getVipLessonImage() {
			return vipLessonImage;
		}
		public void setVipLessonImage(String vipLessonImage) {
			this.vipLessonImage = vipLessonImage;
		}
		public String getHasOutClass() {
			return hasOutClass;
		}
		public void setHasOutClass(String hasOutClass) {
			this.hasOutClass = hasOutClass;
		}
		public String getHasPreClass() {
			return hasPreClass;
		}
		public void setHasPreClass(String hasPreClass) {
			this.hasPreClass = hasPreClass;
		}
		public String getHasHomework() {
			return hasHomework;
		}
		public void setHasHomework(String hasHomework) {
			this.hasHomework = hasHomework;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
	}
	
	
	
	
/**
 * Carries the same ten fields and accessors as StudyLesson, kept as a separate type for the second
 * list.
 */
public class NoStudyLesson {

		
		private String vipBookID;
		private String vipLessonID;
		private String vipLessonName;
		private String vipUnit;
		private String vipLessonType;
		private String vipLessonImage;
		private String hasOutClass;
		private String hasPreClass;
		private String hasHomework;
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
		public String getVipUnit() {
			return vipUnit;
		}
		public void setVipUnit(String vipUnit) {
			this.vipUnit = vipUnit;
		}
		public String getVipLessonType() {
			return vipLessonType;
		}
		public void setVipLessonType(String vipLessonType) {
			this.vipLessonType = vipLessonType;
		}
		public String getVipLessonImage() {
			return vipLessonImage;
		}
		public void setVipLessonImage(String vipLessonImage) {
			this.vipLessonImage = vipLessonImage;
		}
		public String getHasOutClass() {
			return hasOutClass;
		}
		public void setHasOutClass(String hasOutClass) {
			this.hasOutClass = hasOutClass;
		}
		public String getHasPreClass() {
			return hasPreClass;
		}
		public void setHasPreClass(String hasPreClass) {
			this.hasPreClass = hasPreClass;
		}
		public String getHasHomework() {
			return hasHomework;
		}
		public void setHasHomework(String hasHomework) {
			this.hasHomework = hasHomework;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
	}
	
	
	
	
}
