/*
 * Opens the app's SQLite file "le.db" through ORMLite and keeps one shared helper. getHelper
 * creates it once. Android calls onCreate when the file is new, which creates the six tables. When
 * DATABASE_VERSION rises, Android calls onUpgrade, which drops all six tables and then runs
 * onCreate again.
 */
package com.galrator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrator.beans.Book;
import com.galrator.beans.Note;
import com.galrator.beans.NoteText;
import com.galrator.beans.NoteVoice;
import com.galrator.beans.VipBook;
import com.galrator.beans.VipLesson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库（课本、笔记、会员教材和课时），全应用共用一个实例。
 * DAO 通过继承的 getDao(Class) 取得各表的 Dao。
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "le.db";
	/**
	 * Raising this runs onUpgrade on existing installs, which deletes every stored book, note,
	 * voice entry, member book and lesson, because it drops all tables.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Lives for the whole process. The synchronized getHelper keeps two threads from building two
	 * helpers.
	 */
	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 单例，用 ApplicationContext 创建
	 */
	public static synchronized DBHelper getHelper(Context context) {
		if (instance == null) {
			// Uses the application context, so the static instance does not hold an Activity.
			// Later calls ignore their context argument.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// createTableIfNotExists leaves existing tables alone, so rerunning it from onUpgrade does
		// not fail on tables that survived. A SQLException is only printed, and the tables after
		// the failing one are not created.
		try {
			TableUtils.createTableIfNotExists(connectionSource, Book.class);
			TableUtils.createTableIfNotExists(connectionSource, Note.class);
			TableUtils.createTableIfNotExists(connectionSource, NoteText.class);
			TableUtils.createTableIfNotExists(connectionSource, NoteVoice.class);
			TableUtils.createTableIfNotExists(connectionSource, VipBook.class);
			TableUtils.createTableIfNotExists(connectionSource, VipLesson.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 升级时删除旧表后重建
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true argument makes dropTable ignore errors such as a missing table. If a drop
			// still throws, the remaining drops are skipped, but onCreate still runs below.
			TableUtils.dropTable(connectionSource, Book.class, true);
			TableUtils.dropTable(connectionSource, Note.class, true);
			TableUtils.dropTable(connectionSource, NoteText.class, true);
			TableUtils.dropTable(connectionSource, NoteVoice.class, true);
			TableUtils.dropTable(connectionSource, VipBook.class, true);
			TableUtils.dropTable(connectionSource, VipLesson.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		onCreate(database, connectionSource);
	}
}
