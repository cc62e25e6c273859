/*
 * Stores the text parts of notes as NoteText rows through an ORMLite Dao from DBHelper. Rows are
 * added, deleted as objects or by NoteID and NoteTime, listed by NoteID, and updated either as a
 * whole object or by rewriting the Content column for a note. SQL errors are printed and
 * swallowed, and reads then return an empty list.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.galrator.beans.NoteText;
import com.galrator.db.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoteTextDao {
	
	private Dao<NoteText, String> noteTextDao;
	private DBHelper dbHelper;
	
	public NoteTextDao(Context context) {
		try {
			dbHelper = DBHelper.getHelper(context);
			noteTextDao = dbHelper.getDao(NoteText.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加笔记文本
	 * @param noteText
	 */
	public void add(NoteText noteText) {
		try {
			noteTextDao.create(noteText);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除笔记文本
	 * @param noteText
	 */
	public void delete(NoteText noteText) {
		try {
			// The printed value is the count of rows removed.
			int i = noteTextDao.delete(noteText);
			System.out.println("\\\\\\\\\\\\\\\\\\"+i);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据笔记ID和笔记时间删除笔记文本
	 * @param noteId
	 * @param noteTime
	 */
	public void delete(String noteId, String noteTime) {
		// Only rows of this note with this NoteTime are deleted.
		try {
			DeleteBuilder<NoteText, String> deleteBuilder = noteTextDao.deleteBuilder();
			deleteBuilder.where().eq("NoteID", noteId).and().eq("NoteTime", noteTime);
			int i = deleteBuilder.delete();
			System.out.println("\\\\\\\\\\\\\\\\\\"+i);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据笔记ID查询笔记文本
	 * @param NoteId
	 * @return
	 */
	public List<NoteText> query(String NoteId) {
		List<NoteText> listNoteText = new ArrayList<NoteText>();
		try {
			listNoteText = noteTextDao.queryBuilder().where().eq("NoteID", NoteId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listNoteText;
	}

	public void update(String NoteId, String content) {
		try {
			// Every row whose NoteID matches gets the same Content, so a note with several text
			// rows ends up with the same text in all of them. No row is inserted when none match.
			UpdateBuilder<NoteText, String> updateBuilder = noteTextDao.updateBuilder();
			updateBuilder.where().eq("NoteID", NoteId);
			updateBuilder.updateColumnValue("Content", content);
			// Nothing is written until this call, which applies the where clause and the column
			// value set above.
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void update(NoteText noteText) {
		try {
			// Update by object matches on the entity's id field, so the NoteText must carry the id
			// of an existing row; if it does not, 0 is printed.
			int i = noteTextDao.update(noteText);
			System.out.println("+++++++++++++++++"+i);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
