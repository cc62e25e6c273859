/*
 * Holds the home page book response. It has the members' book categories, three members' book
 * lists in the same VipBookList shape as the book list response, and the self-study books as Grade
 * entries. All nested types are read-only and every leaf value is a string.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 首页教材（GetHomepageNewBookList）
 */
public class HomePageBookInfo {

	// 会员教材分类
	private List<VipBookMainType> vipbookmaintype;
	// 三类会员教材，与教材列表同一格式
	private List<VipBookListInfo.VipBookList> life;
	private List<VipBookListInfo.VipBookList> office;
	private List<VipBookListInfo.VipBookList> school;
	// 自学教材
	private List<Grade> grade;

	public List<VipBookMainType> getVipbookmaintype() {
		return vipbookmaintype;
	}

	public List<VipBookListInfo.VipBookList> getLife() {
		return life;
	}

	public List<VipBookListInfo.VipBookList> getOffice() {
		return office;
	}

	public List<VipBookListInfo.VipBookList> getSchool() {
		return school;
	}

	public List<Grade> getGrade() {
		return grade;
	}

	/**
	 * One category with its display name, its ID and an image address.
	 */
	public static class VipBookMainType {

		private String vipBookMainType;
		private String vipBookMainTypeID;
		private String imageUrl;

		public String getVipBookMainType() {
			return vipBookMainType;
		}

		public String getVipBookMainTypeID() {
			return vipBookMainTypeID;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}

	/**
	 * One self-study book with sixteen string fields, each exposed through a getter and none
	 * through a setter.
	 */
	public static class Grade {

		private String bookID;
		private String bookName;
		private String bookImage;
		private String bookType;
		private String bookTypeID;
		private String bookMainTypeID;
		private String addTime;
		private String background;
		private String description;
		private String difficulty;
		// hasLock、hasTeacher、price 为数字字符串
		private String hasLock;
		private String hasTeacher;
		private String infomation;
		/**
		 * Kept as text, so it must be parsed before any arithmetic.
		 */
		private String lessonCount;
		private String price;
		private String saleid;

		public String getBookID() {
			return bookID;
		}

		public String getBookName() {
			return bookName;
		}

		public String getBookImage() {
			return bookImage;
		}

		public String getBookType() {
			return bookType;
		}

		public String getBookTypeID() {
			return bookTypeID;
		}

		public String getBookMainTypeID() {
			return bookMainTypeID;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getBackground() {
			return background;
		}

		public String getDescription() {
			return description;
		}

		public String getDifficulty() {
			return difficulty;
		}

		public String getHasLock() {
			return hasLock;
		}

		public String getHasTeacher() {
			return hasTeacher;
		}

		public String getInfomation() {
			return infomation;
		}

		public String getLessonCount() {
			return lessonCount;
		}

		public String getPrice() {
			return price;
		}

		public String getSaleid() {
			return saleid;
		}
	}
}
