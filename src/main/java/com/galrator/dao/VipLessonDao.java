/*
 * Stores VipLesson rows, each carrying a VipBookID, through an ORMLite Dao from DBHelper. Lessons
 * are added, deleted as objects or by VipBookID plus VipLessonID, and listed by VipBookID.
 * Exceptions are printed and swallowed, so callers get no error signal.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.galrator.beans.VipLesson;
import com.galrator.db.DBHelper;

import java.sql.SQLException;
import java.util.List;

public class VipLessonDao {

	private Dao<VipLesson, String> vipLessonDao;
	private DBHelper dbHelper;

	public VipLessonDao(Context context) {
		try {
			dbHelper = DBHelper.getHelper(context);
			vipLessonDao = dbHelper.getDao(VipLesson.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一条会员课程关注数据
	 * 
	 * @param vipLesson
	 */
	public void add(VipLesson vipLesson) {
		try {
			// create's return value is the inserted row count, and it is printed with the message.
			int i = vipLessonDao.create(vipLesson);
			System.out.println("vipLesson add" + i + " success");
		} catch (SQLException e) {
			System.out.println("1234567890" + e);
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条会员课程关注数据
	 * 
	 * @param viplesson
	 */
	public void delete(VipLesson viplesson) {
		try {
			int delete = vipLessonDao.delete(viplesson);
			System.out.println("delete=" + delete);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据会员教材ID和会员课程ID删除会员课程关注数据
	 * 
	 * @param vipBookId
	 * @param vipLessonId
	 */
	public void delete(String vipBookId,String vipLessonId) {
		try {
			   // Matching on both IDs removes only that lesson under that book; the row count
			   // returned by delete is not used.
			   DeleteBuilder<VipLesson, String> deleteBuidler = vipLessonDao.deleteBuilder();  
		        deleteBuidler.where().eq("VipBookID", vipBookId)  
		        .and()  
                .eq("VipLessonID", vipLessonId);   
		        deleteBuidler.delete();  
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("delete=" + "...............................");
		}
	}

	/**
	 * 根据会员教材ID查找会员课程
	 * 
	 * @param vipBookID
	 * @return
	 */
	public List<VipLesson> queryForID(String vipBookID) {
		// Stays null, not an empty list, when the query throws; otherwise the list holds one entry
		// per lesson stored for the book.
		List<VipLesson> listVipLesson = null;
		try {
			listVipLesson = vipLessonDao.queryBuilder().where()
					.eq("vipBookID", vipBookID).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listVipLesson;
	}
}
