/*
 * Holds the lesson list of a members' book. Each BookLessonList keeps the server fields read-only
 * and adds startTime and hasStudy, which can be set afterwards.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 会员教材的课时列表（{"booklessonlist":[...]}）
 */
public class BookContentInfo {

	private List<BookLessonList> booklessonlist;

	public List<BookLessonList> getBooklessonlist() {
		return booklessonlist;
	}

	/**
	 * One lesson. The getters return the stored strings unchanged, so the four encrypted ones are
	 * still encrypted when read here.
	 */
	public static class BookLessonList {

		// 以下四项为加密字符串
		private String vipLessonID;
		private String vipLessonName;
		private String vipLessonImage;
		private String vipUnit;
		// "0"/"1"
		private String hasHomework;
		private String hasPreClass;
		// 最近一次学习的开始时间，由客户端填写
		private String startTime;
		// 已学或可学，由客户端填写
		private boolean hasStudy;

		public String getVipLessonID() {
			return vipLessonID;
		}

		public String getVipLessonName() {
			return vipLessonName;
		}

		public String getVipLessonImage() {
			return vipLessonImage;
		}

		public String getVipUnit() {
			return vipUnit;
		}

		public String getHasHomework() {
			return hasHomework;
		}

		public String getHasPreClass() {
			return hasPreClass;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public boolean isHasStudy() {
			return hasStudy;
		}

		/**
		 * Until this is called, hasStudy is false, the default for a new object.
		 */
		public void setHasStudy(boolean hasStudy) {
			this.hasStudy = hasStudy;
		}
	}
}
