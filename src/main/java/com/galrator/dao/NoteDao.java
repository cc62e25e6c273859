/*
 * Data access for Note rows through a String-keyed ORMLite Dao from the shared DBHelper. Notes can
 * be added, deleted as an object or by NoteID plus UserID, and read for one user either in full or
 * narrowed to one NoteID. Exceptions are printed and swallowed, so list reads fall back to an
 * empty list and writes report nothing to the caller.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.galrator.beans.Note;
import com.galrator.db.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoteDao {
	
	private Dao<Note, String> noteDao;
	private DBHelper dbHelper;
	
	public NoteDao(Context context) {
		try {
			dbHelper = DBHelper.getHelper(context);
			noteDao = dbHelper.getDao(Note.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加一条笔记
	 * @param note
	 */
	public void add(Note note) {
		try {
			noteDao.create(note);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条笔记
	 * @param note
	 */
	public void delete(Note note) {
		try {
			// delete returns the number of rows removed, which is printed here; zero means no row
			// matched.
			int i = noteDao.delete(note);
			System.out.println(i+"-------------------------");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据noteID和userID删除笔记
	 * @param noteId
	 * @param userId
	 */
	public void delete(String noteId,String userId) {
		try {
			DeleteBuilder<Note, String> deleteBuilder = noteDao.deleteBuilder();
			// Both conditions must hold, so a note with this NoteID that belongs to another user
			// is left in place.
			deleteBuilder.where().eq("NoteID", noteId)
					.and()
					.eq("UserID",userId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID查找笔记
	 * @param UserID 用户ID, NoteID 笔记ID
	 * @return
	 */
	public List<Note> queryForId(String UserID, String NoteID ) {
		List<Note> listNote = new ArrayList<Note>();
		try {
			// A list is returned because the match is on two columns rather than the id; an empty
			// list means no match or a failed query.
			listNote = noteDao.queryBuilder().where()
											.eq("UserID", UserID)
											.and()
											.eq("NoteID", NoteID).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listNote;
	}
	
	/**
	 * 根据UserID获取笔记列表
	 * @param UserID
	 * @return
	 */
	public List<Note> queryForId(String UserID) {
		List<Note> listNote = new ArrayList<Note>();
		try {
			listNote = noteDao.queryForEq("UserID", UserID);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listNote;
	}
}
