/*
 * Holds a student's bought or trial-booked member courses as parsed from JSON: a top-level list of
 * bookings, each with class, room, teacher, time and type, plus nested course and teacher lists.
 * Every field is private and has only a getter, so values arrive by reflection. A JSON key must
 * match the field name exactly to fill it; absent keys leave lists and strings null and ints zero.
 */
package com.melvaren.le.home;

import java.util.List;

/**
 * 学生已购买或预约试听的会员课程（{"buyVipBookInfo":[...]}）
 */
public class VipBookInfo {

	/**
	 * Null, not empty, when the source has no buyVipBookInfo key, so check it before iterating.
	 */
	private List<BuyVipBookInfo> buyVipBookInfo;

	public List<BuyVipBookInfo> getBuyVipBookInfo() {
		return buyVipBookInfo;
	}

	public static class BuyVipBookInfo {

		private String vipClassID;
		private String classRoomID;
		private String teacherID;
		// "yyyy-MM-dd HH:mm"
		private String classTime;
		// 0 已购买, 10 预约试听, 2 其他
		private int classType;
		private List<Vipbook> vipbook;
		// 与 vipbook 一一对应
		private List<Teacher> teacher;
		// 多于一人为一对多
		private List<Object> student;

		public String getVipClassID() {
			return vipClassID;
		}

		public String getClassRoomID() {
			return classRoomID;
		}

		public String getTeacherID() {
			return teacherID;
		}

		public String getClassTime() {
			return classTime;
		}

		public int getClassType() {
			return classType;
		}

		public List<Vipbook> getVipbook() {
			return vipbook;
		}

		public List<Teacher> getTeacher() {
			return teacher;
		}

		public List<Object> getStudent() {
			return student;
		}
	}

	public static class Vipbook {

		private String vipBookID;
		private String vipBookName;
		private String vipBookImage;
		private String vipBookTypeID;
		private String background;
		private String addTime;
		private String description;
		private String difficulty;
		private String infomation;
		private String saleid;
		/**
		 * Prices are strings here and in Teacher, so any arithmetic needs parsing first.
		 */
		private String price;
		/**
		 * Zero when the key is absent, like classType.
		 */
		private int openCamera;

		public String getVipBookID() {
			return vipBookID;
		}

		public String getVipBookName() {
			return vipBookName;
		}

		public String getVipBookImage() {
			return vipBookImage;
		}

		public String getVipBookTypeID() {
			return vipBookTypeID;
		}

		public String getBackground() {
			return background;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getDescription() {
			return description;
		}

		public String getDifficulty() {
			return difficulty;
		}

		public String getInfomation() {
			return infomation;
		}

		public String getSaleid() {
			return saleid;
		}

		public String getPrice() {
			return price;
		}

		public int getOpenCamera() {
			return openCamera;
		}
	}

	public static class Teacher {

		private String teacherID;
		private String teacherName;
		// 老师头像
		private String url;
		private String price;

		public String getTeacherID() {
			return teacherID;
		}

		public String getTeacherName() {
			return teacherName;
		}

		public String getUrl() {
			return url;
		}

		public String getPrice() {
			return price;
		}
	}
}
