/*
 * Keeps the voice recordings attached to notes as NoteVoice rows, through an ORMLite Dao taken
 * from DBHelper. Rows can be added, deleted as objects or by NoteID and VoiceTime, and listed per
 * NoteID. Failures are printed and swallowed, and the list read then returns an empty list.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.galrator.beans.NoteVoice;
import com.galrator.db.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoteVoiceDao {
	
	private Dao<NoteVoice, String> noteVoiceDao;
	private DBHelper dbHelper;
	
	public NoteVoiceDao(Context context) {
		try {
			dbHelper = DBHelper.getHelper(context);
			noteVoiceDao = dbHelper.getDao(NoteVoice.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加一条笔记语音记录
	 * @param noteVoice
	 */
	public void add(NoteVoice noteVoice) {
		try {
			noteVoiceDao.create(noteVoice);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条笔记语音记录
	 * @param noteVoice
	 */
	public void delete(NoteVoice noteVoice) {
		try {
			noteVoiceDao.delete(noteVoice);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据语音时间和笔记ID删除笔记语音记录
	 * @param voiceTime
	 * @param noteId
	 */
	public void delete(String voiceTime, String noteId) {
		// The time comes first and the note id second, the reverse of NoteTextDao's delete, so
		// callers must pass the arguments in this order.
		try {
			DeleteBuilder<NoteVoice, String> deleteBuidler = noteVoiceDao.deleteBuilder();
			deleteBuidler.where().eq("NoteID", noteId)
			.and()
			.eq("VoiceTime", voiceTime);
			int i = deleteBuidler.delete();
			System.out.println("\\\\\\\\\\\\\\\\\\"+i);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据笔记ID查询笔记语音记录
	 * @param NoteID
	 * @return
	 */
	public List<NoteVoice> queryForId(String NoteID) {
		List<NoteVoice> noteVoice = new ArrayList<NoteVoice>();
		try {
			// queryForEq matches NoteID exactly; a note with no recordings yields an empty list.
			noteVoice = noteVoiceDao.queryForEq("NoteID", NoteID);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return noteVoice;
	}

}
