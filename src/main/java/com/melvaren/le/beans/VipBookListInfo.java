/*
 * Holds the members' book list as VipBookList entries. Each entry has read-only book details and a
 * list of Teacher entries that carry only an ID. HomePageBookInfo reuses the same VipBookList
 * shape.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 会员教材列表（{"vipbooklist":[...]}）
 */
public class VipBookListInfo {

	private List<VipBookList> vipbooklist;

	public List<VipBookList> getVipbooklist() {
		return vipbooklist;
	}

	public static class VipBookList {

		private String vipBookID;
		private String vipBookName;
		private String vipBookImage;
		private String description;
		private String difficulty;
		private String addTime;
		// "" 表示免费
		private String saleid;
		private String price;
		/**
		 * A list, so one book can name several teachers.
		 */
		private List<Teacher> teacher;

		public String getVipBookID() {
			return vipBookID;
		}

		public String getVipBookName() {
			return vipBookName;
		}

		public String getVipBookImage() {
			return vipBookImage;
		}

		public String getDescription() {
			return description;
		}

		public String getDifficulty() {
			return difficulty;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getSaleid() {
			return saleid;
		}

		public String getPrice() {
			return price;
		}

		public List<Teacher> getTeacher() {
			return teacher;
		}
	}

	/**
	 * Nested directly in VipBookListInfo rather than in VipBookList, so it is referred to as
	 * VipBookListInfo.Teacher.
	 */
	public static class Teacher {

		private String teacherID;

		public String getTeacherID() {
			return teacherID;
		}
	}
}
