/*
 * Holds a student's class records. Each StudentLesson implements Serializable, while the outer
 * list wrapper does not.
 */
package com.melvaren.le.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 学生的上课记录（{"studentLesson":[...]}）
 */
public class StudentLessonInfo {

	private List<StudentLesson> studentLesson;

	public List<StudentLesson> getStudentLesson() {
		return studentLesson;
	}

	/**
	 * 一次上课记录，作为 Intent 参数传给课时页面
	 */
	public static class StudentLesson implements Serializable {

		// 明文课时ID
		private String viplessonID;
		// "yyyy-MM-dd hh:mm:ss"
		private String startTime;
		/**
		 * Kept as raw text, like the start time.
		 */
		private String classtime;
		// 录像地址
		private String recordUrl;

		public String getViplessonID() {
			return viplessonID;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getClasstime() {
			return classtime;
		}

		public String getRecordUrl() {
			return recordUrl;
		}
	}
}
