/*
 * Persists VipBook rows per user through an ORMLite Dao from DBHelper. It supports insert, delete
 * by object or by VipBookID plus UserID, and reads of all of a user's books or of one book for a
 * user. Row counts and errors are printed to standard output and exceptions are swallowed. The two
 * reads differ on failure: queryForID returns null, while query returns an empty list.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.galrator.beans.VipBook;
import com.galrator.db.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VipBookDao {

	private Dao<VipBook, String> vipBookDao;
	private DBHelper dbHelper;

	public VipBookDao(Context context) {
		try {
			dbHelper = DBHelper.getHelper(context);
			vipBookDao = dbHelper.getDao(VipBook.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一条会员教材数据
	 * 
	 * @param vipBook
	 */
	public void add(VipBook vipBook) {
		try {
			System.out.println("1234567890");
			// create returns the number of rows inserted, which is printed next.
			int i = vipBookDao.create(vipBook);
			System.out.println("add" + i);
		} catch (SQLException e) {
			System.out.println("12345678901111111111111111111" + e);
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条会员教材数据
	 * 
	 * @param vipBook
	 */
	public void delete(VipBook vipBook) {
		try {
			int delete = vipBookDao.delete(vipBook);
			System.out.println("delete=" + delete);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据会员教材ID和用户ID删除会员教材数据
	 * 
	 * @param vipBookId
	 * @param userId
	 */
	public void delete(String vipBookId, String userId) {
		try {
			DeleteBuilder<VipBook, String> deleteBuidler = vipBookDao
					.deleteBuilder();
			// Both VipBookID and UserID must match, so removing a book for one user does not touch
			// the same book stored for another user.
			deleteBuidler.where().eq("VipBookID", vipBookId).and()
					.eq("UserID", userId);
			int i = deleteBuidler.delete();
			System.out.println("/////////" + i);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据用户ID,查找会员教材
	 * 
	 * @param userId
	 * @return
	 */
	public List<VipBook> queryForID(String userId) {
		// Starts as null, unlike query below, so callers must check for null when the query
		// throws.
		List<VipBook> listVipBook = null;
		try {
			listVipBook = vipBookDao.queryBuilder().where().eq("UserID", userId)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listVipBook;
	}

	/**
	 * 根据用户ID,教材id查询会员教材详细信息
	 * 
	 * @param userId
	 *            用户ID, vipBookId 会员教材ID
	 * @return
	 */
	public List<VipBook> query(String userId, String vipBookId) {

		List<VipBook> listVipBook = new ArrayList<VipBook>();
		try {
			// Filters on both columns; an empty list means this user has no such book or the query
			// failed.
			listVipBook = vipBookDao.queryBuilder().where().eq("UserID", userId)
					.and().eq("VipBookID", vipBookId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listVipBook;
	}
}
