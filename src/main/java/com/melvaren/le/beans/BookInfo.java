/*
 * One row of books under a category: a list of BookType entries, each with a name, a cover address
 * and a charge flag, all settable.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 首页一行教材（一个分类下的若干本）
 */
public class BookInfo {

	private List<BookType> bookType;

	public List<BookType> getBookType() {
		return bookType;
	}

	public void setBookType(List<BookType> bookType) {
		this.bookType = bookType;
	}

	/**
	 * Declared as a non-static inner class, so creating one in code needs an enclosing BookInfo
	 * instance.
	 */
	public class BookType {

		private String bookName;
		private String bookImageUrl;
		// 是否收费
		private boolean charge;

		public String getBookName() {
			return bookName;
		}

		public void setBookName(String bookName) {
			this.bookName = bookName;
		}

		public String getBookImageUrl() {
			return bookImageUrl;
		}

		public void setBookImageUrl(String bookImageUrl) {
			this.bookImageUrl = bookImageUrl;
		}

		public boolean isCharge() {
			return charge;
		}

		public void setCharge(boolean charge) {
			this.charge = charge;
		}
	}
}
