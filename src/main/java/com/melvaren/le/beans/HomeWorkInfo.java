/*
 * Holds the pre-class preview or after-class homework list as ClassHomework entries; index is the
 * only int field, and every other field is a string.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 课前预习/课后作业列表（{"classHomework":[...]}）
 */
public class HomeWorkInfo {

	private List<ClassHomework> classHomework;

	public List<ClassHomework> getClassHomework() {
		return classHomework;
	}

	public static class ClassHomework {

		/**
		 * Stored as an int, unlike the string index in BlendAnswerInfo.
		 */
		private int index;
		private String task;
		// "0" 文字作业, 其他为语音作业
		private String taskType;
		private String title;
		private String homeworkType;

		public int getIndex() {
			return index;
		}

		public String getTask() {
			return task;
		}

		public String getTaskType() {
			return taskType;
		}

		public String getTitle() {
			return title;
		}

		public String getHomeworkType() {
			return homeworkType;
		}
	}
}
