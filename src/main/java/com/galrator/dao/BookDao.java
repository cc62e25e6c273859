/*
 * Wraps an ORMLite Dao for Book rows, taken from the shared DBHelper, and offers create, delete,
 * lookup by id, filtered queries and an insert-or-update. Every method catches database errors
 * itself, so callers get no error signal: writes silently do nothing, and reads return null or an
 * empty list. createORupdata chains queryForId with add or updata, so a new book goes through add
 * and has its study flag set there.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galrator.beans.Book;
import com.galrator.db.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookDao {
	
	private Dao<Book, String> bookDao;
	private DBHelper dbHelper;
	
	/**
	 * If the helper or the Dao lookup throws, the error is only printed and bookDao stays null for
	 * the life of this object.
	 */
	public BookDao(Context context) {
		try {
			dbHelper = DBHelper.getHelper(context);
			bookDao = dbHelper.getDao(Book.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一条关注数据
	 * @param bookType 
	 * 
	 */
	public void add(Book bookType) {
		// Every book stored through add is marked with isStudy 1, including the insert branch of
		// createORupdata, and queryForAll filters on that flag.
		bookType.setIsStudy(1);
		try {
			bookDao.create(bookType);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条关注数据
	 * @param theme 
	 * 
	 */
	public void delete(Book theme) {
		try {
			bookDao.delete(theme);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据id查询
	 * @param userid
	 * @return
	 */
	public Book queryForId(String userid) {
		Book theme = null;
		try {
			theme = bookDao.queryForId(userid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return theme;
	}
	/**
	 * 根据用户id查询type为1的数据,按时间倒序
	 * @param userID
	 * @return
	 */
	public List<Book> queryForType(String userID) {
		List<Book> bookType = null;
		try {
			// Newest first by the time column, limited to rows with type 1 for this user. Any
			// exception, not just SQLException, is swallowed and leaves the result null.
			bookType = bookDao.queryBuilder()
					.orderBy("time",false)
					.where()
					.eq("type", 1)
					.and()
					.eq("userID", userID)
					.query();
		} catch (Exception e) {
		}
		return bookType;
	}

	/**
	 * 查询所有关注数据
	 * @param userID 
	 * @return
	 */
	public List<Book> queryForAll(String userID) {
			List<Book> themes = new ArrayList<Book>();
			try {
				themes = bookDao.queryBuilder().where().eq("userID",userID).and().eq("isStudy", 1).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return themes;
	}
	
	/**
	 * 查询所有关注数据
	 * @return
	 */
	public List<Book> queryAll() {
			List<Book> themes = new ArrayList<Book>();
			try {
				themes = bookDao.queryForAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return themes;
	}
	/**
	 * 更改使用
	 * @param bookType
	 */
	public void updata(Book bookType) {
		try {
			bookDao.update(bookType);
		} catch (Exception e) {
		}
	}
	public void createORupdata(Book bookType){
		Book book = null;
		
		String id = bookType.getId();
		try {
			// A null result means either that no row has this id or that the lookup failed, and
			// both cases lead to an insert.
			book= queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(book==null){
			add(bookType);
		}else{
			updata(bookType);
		}
	}
}
