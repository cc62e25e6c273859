/*
 * Runs book and lesson lookups on the shared database, mapping between the BN and BCN columns of
 * Book and listing the entries of L. Each method returns null when database is null or closed, and
 * the caller must close any returned cursor.
 */
package Global;

import Extend.Ex.SQLiteDatabaseEx;

import android.database.Cursor;

public class SelectLesson {
	SQLiteDatabaseEx database = null;
	
	public Cursor loadAllBook() {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {

			// distinct keeps each BN once, however many lessons share it.
			cursor = database.rawQuery("select distinct BN from L ");
		}
		return cursor;
	}
	
	public Cursor loadBook(String lbn) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {

			cursor = database.rawQuery(
					"select BCN from Book where BN =?", new String[] { lbn });
		}
		return cursor;
	}
	
	public Cursor loadBook1(String lbn) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {

			cursor = database.rawQuery(
					"select BN from Book where BCN =?", new String[] { lbn });
		}
		return cursor;
	}
	
	public Cursor loadAllLesson(String lbn) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			cursor = database.rawQuery(
					"select * from L where BN = ?", new String[] { lbn });
		}
		return cursor;
	}
}
