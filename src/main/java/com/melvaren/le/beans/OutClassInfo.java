/*
 * Holds the after-class extension list. Each Outclass names a book and a lesson by ID and adds a
 * type, an add time and a showSpeaker value, all as read-only strings.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 课后拓展（{"outclass":[...]}）
 */
public class OutClassInfo {

	private List<Outclass> outclass;

	public List<Outclass> getOutclass() {
		return outclass;
	}

	public static class Outclass {

		// "0" 预习, 其他为绘本
		private String lessonType;
		private String addTime;
		private String bookID;
		private String lessonID;
		private String showSpeaker;

		public String getLessonType() {
			return lessonType;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getBookID() {
			return bookID;
		}

		public String getLessonID() {
			return lessonID;
		}

		public String getShowSpeaker() {
			return showSpeaker;
		}
	}
}
