/*
 * Keeps a learner's known words and their spaced-review schedule in a local SQLite store, along
 * with a per-day tally of newly learned words and a separate relearn list. Words live in table W
 * (word, explanation, index, learn type, learn time D, review step RT, review state RS, error
 * count RE, last review time RD), and adding or removing a word also adjusts that day's count in
 * table R. A word is due when its RT is a listed step, its RS is not PASS, and its RD is old
 * enough for that step; setReviewState either advances the step and restarts the clock or records
 * a failure, which leaves the word due. Import and export move rows through a GBK CSV file, while
 * getKnewWord and getRelearnWord serialise tables as JSON array text. The no-argument constructor
 * leaves both database handles null: methods that test the handle then do nothing or return empty,
 * but the review queries use it without a test.
 */
package Global;

import Extend.Ex.SQLiteDatabaseEx;

import android.content.Context;
import android.database.Cursor;
import android.widget.ProgressBar;

import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnewWord {

	/**
	 * Marks a word that has passed every step; since getAllReviewType omits it and getReviewWord
	 * refuses -1, no review query ever selects such a word.
	 */
	public static int REVIEWTYPE_NOREVIEW = -1;
	
	/**
	 * Review steps stored in RT; the gaps in getReviewTime add up to the totals these names give,
	 * and getNextState walks them in the order listed here.
	 */
	public static int REVIEWTYPE_8HOURS = 0;
	public static int REVIEWTYPE_1DAY = 1;
	public static int REVIEWTYPE_2DAYS = 2;
	public static int REVIEWTYPE_4DAYS = 4;
	public static int REVIEWTYPE_7DAYS = 7;
	public static int REVIEWTYPE_15DAYS = 15;
	public static int REVIEWTYPE_30DAYS = 30;
	public static int REVIEWTYPE_60DAYS = 60;
	public static int REVIEWTYPE_100DAYS = 100;
	public static int REVIEWTYPE_180DAYS = 180;

	/**
	 * Stored in RS. setReviewState stores ERROR or FORGET as given, but a pass writes -1 rather
	 * than PASS, and the due check excludes only RS = PASS.
	 */
	public static int STATETYPE_PASS = 0;
	public static int STATETYPE_ERROR = 1;
	public static int STATETYPE_FORGET = 2;
	
	public static int TESTTYPE_REVIEW = 0;
	public static int TESTTYPE_RECORD = 1;
	
	/**
	 * Holds table W (words), table R (per-day counts) and table D (relearn list).
	 */
	SQLiteDatabaseEx database = null;
	/**
	 * Reopened by setWordLesson only when the lesson path changes; currLessonFile remembers the
	 * last path asked for, even when no file was found there.
	 */
	SQLiteDatabaseEx currLessonDB = null;
	String currLessonFile = null;
	
	public KnewWord() {}
	
	public KnewWord(Context c) {
		database = new SQLiteDatabaseEx(Function.getKnewWordFile());
		currLessonDB = new SQLiteDatabaseEx();
	}
	
	/**
	 * Returns an empty string for any value not listed, including REVIEWTYPE_NOREVIEW; these
	 * labels are what getAllReviewTask shows and getReviewType parses back.
	 */
	public static String getReviewTypeText(int type) {
		String text = new String();
		if (type == REVIEWTYPE_8HOURS) {
			text = "8小时复习";
		}
		else if (type == REVIEWTYPE_1DAY) {
			text = "1天复习";
		}
		else if (type == REVIEWTYPE_2DAYS) {
			text = "2天复习";
		}
		else if (type == REVIEWTYPE_4DAYS) {
			text = "4天复习";
		}
		else if (type == REVIEWTYPE_7DAYS) {
			text = "7天复习";
		}
		else if (type == REVIEWTYPE_15DAYS) {
			text = "15天复习";
		}
		else if (type == REVIEWTYPE_30DAYS) {
			text = "30天复习";
		}
		else if (type == REVIEWTYPE_60DAYS) {
			text = "60天复习";
		}
		else if (type == REVIEWTYPE_100DAYS) {
			text = "100天复习";
		}
		else if (type == REVIEWTYPE_180DAYS) {
			text = "180天复习";
		}
		return text;
	}
	
	/**
	 * Inverse of getReviewTypeText: it strips the "任务: " suffix that getAllReviewTask adds, then
	 * matches a label, so "1天复习任务: " gives REVIEWTYPE_1DAY; unmatched text gives -1, the same
	 * value as REVIEWTYPE_NOREVIEW, which getReviewWord answers with an empty list.
	 */
	public static int getReviewType(String text) {
		text = text.replace("任务: ", "");
		int type = -1;
		if (text.equalsIgnoreCase("8小时复习")) {
			type = REVIEWTYPE_8HOURS;
		}
		else if (text.equalsIgnoreCase("1天复习")) {
			type = REVIEWTYPE_1DAY;
		}
		else if (text.equalsIgnoreCase("2天复习")) {
			type = REVIEWTYPE_2DAYS;
		}
		else if (text.equalsIgnoreCase("4天复习")) {
			type = REVIEWTYPE_4DAYS;
		}
		else if (text.equalsIgnoreCase("7天复习")) {
			type = REVIEWTYPE_7DAYS;
		}
		else if (text.equalsIgnoreCase("15天复习")) {
			type = REVIEWTYPE_15DAYS;
		}
		else if (text.equalsIgnoreCase("30天复习")) {
			type = REVIEWTYPE_30DAYS;
		}
		else if (text.equalsIgnoreCase("60天复习")) {
			type = REVIEWTYPE_60DAYS;
		}
		else if (text.equalsIgnoreCase("100天复习")) {
			type = REVIEWTYPE_100DAYS;
		}
		else if (text.equalsIgnoreCase("180天复习")) {
			type = REVIEWTYPE_180DAYS;
		}
		return type;
	}
	
	/**
	 * Order matters: getAllReviewTask reports steps in this order, and getAllReviewWord needs
	 * REVIEWTYPE_8HOURS first so that only the first condition is written without "or".
	 */
	public int[] getAllReviewType() {
		int []arReviewType = {
				REVIEWTYPE_8HOURS,
				REVIEWTYPE_1DAY,
				REVIEWTYPE_2DAYS,
				REVIEWTYPE_4DAYS,
				REVIEWTYPE_7DAYS,
				REVIEWTYPE_15DAYS,
				REVIEWTYPE_30DAYS,
				REVIEWTYPE_60DAYS,
				REVIEWTYPE_100DAYS,
				REVIEWTYPE_180DAYS
		};
		return arReviewType;
	}
	
	public String getImportFile() {
		return Function.getFilePath()+"Import/KnewWord.csv";
	}
	
	/**
	 * importKnewWord reads the Import file and this method names the Export file, so an exported
	 * file must be copied into Import to be read back.
	 */
	public String getExportFile() {
		return Function.getFilePath()+"Export/KnewWord.csv";
	}
	
	/**
	 * Returns null when the store is not open. W is aliased to _id, the column Android's
	 * CursorAdapter requires; sortType 0 orders by word, and any other value orders by learn time,
	 * newest first.
	 */
	public Cursor loadAllWord(int sortType) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			if (sortType == 0) {
				cursor = database.rawQuery("select W as _id,E,T from W order by W");
			}
			else {	
				cursor = database.rawQuery("select W as _id,E,T from W order by D desc");
			}
		}
		return cursor;
	}
	
	/**
	 * date is a yyyy-MM-dd day; because the bounds are text, date+" 00:00:00" through date+"
	 * 23:59:59" spans every time of that day in the yyyy-MM-dd HH:mm:ss form that the review
	 * checks also use.
	 */
	public Cursor loadWord(String date) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			String sql = "select W as _id,E,T from W where D >= ? and D <= ? order by W";			
			cursor = database.rawQuery(sql, new String[]{date+" 00:00:00", date+" 23:59:59"});
		}
		return cursor;
	}
	
	/**
	 * Replaces any existing row for the word, stamps both learn time D and review time RD with
	 * now, and leaves RS and RE to the table defaults. The first ten characters of that time, the
	 * date part, select the R row to increment, so a word learned now counts toward today.
	 */
	public void addWord(String word, String explain, int index, int learntype, int revievtype) {
		if (database != null && database.isOpen()) {
			database.delete("W", "W=?", new String[]{word});
			String time = Function.getCurrectTime();
			database.execSQL("insert into W(W,E,I,T,D,RT,RD) values(?,?,?,?,?,?,?)",
					new Object[]{word, explain, index, learntype, time, revievtype, time});
			addDateRecord(time.substring(0, 10), true);
		}
	}
	
	/**
	 * Restores a full row with its given dates and review fields; unlike the five-argument form,
	 * it leaves the R counts alone.
	 */
	public void addWord(String word, String explain, int index, int learntype, String date, int reviewtype, int reviewState, int reviewError, String reviewTime) {
		if (database != null && database.isOpen()) {
			database.delete("W", "W=?", new String[]{word});
			database.execSQL("insert into W(W,E,I,T,D,RT,RS,RE,RD) values(?,?,?,?,?,?,?,?,?)",
					new Object[]{word, explain, index, learntype, date, reviewtype, reviewState, reviewError, reviewTime});
		}
	}
	
	/**
	 * Reads the word's learn date before the delete so the matching R count can be decremented;
	 * for a word not present, only the delete runs.
	 */
	public void removeWord(String word) {
		if (database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery("select * from W where W = ?", new String[]{word});
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String date = cursor.getString(cursor.getColumnIndex("D")).substring(0, 10);
				addDateRecord(date, false);
			}
			database.delete("W", "W=?", new String[]{word});
			cursor.close();
		}
	}
	
	/**
	 * A missing day row is created with count 1 on add but ignored on remove, so a decrement never
	 * creates a row; counts may fall to 0, and getLearnRecord filters those days out.
	 */
	public void addDateRecord(String date, boolean add) {
		if (database != null && database.isOpen()) {
			if (database.isExists("R", "D=?", new String[]{date})) {
				if (add) {
					database.execSQL("update R set C=C+1 where D=?", new String[]{date});
				}
				else {
					database.execSQL("update R set C=C-1 where D=?", new String[]{date});
				}
			}
			else {
				if (add) {
					database.execSQL("insert into R(D,C) values(?,1)", new Object[]{date});
				}
			}
		}
	}
	
	public boolean isKnewWord(String word) {
		boolean finded = false;
		if (database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery("select * from W where W = ?", new String[]{word});
			if (cursor.getCount() > 0) {
				finded = true;
			}
			cursor.close();
		}
		return finded;
	}
	
	/**
	 * Null or empty names are ignored. Paths are compared case-insensitively, so asking for the
	 * same lesson again keeps the open database; on a change, the old one is closed and the new
	 * one is opened only if its .wls file exists.
	 */
	public void setWordLesson(String bookfile) {
		if (bookfile == null || bookfile.length() == 0) return;
		String tmpFileName = Function.getFilePath()+"Word/Lesson/"+bookfile+".wls";
		if (!tmpFileName.equalsIgnoreCase(currLessonFile)) {
			currLessonFile = tmpFileName;
			if (currLessonDB != null && currLessonDB.isOpen()) {
				currLessonDB.close();
			}
			// currLessonFile is already updated at this point, so if the file is missing the
			// handle stays closed and a later call with the same name does not retry.
			if (Function.isFileExists(currLessonFile)) {
				currLessonDB.openDatabase(currLessonFile);
			}
		}
	}
	
	/**
	 * Writes type into column K of the lesson's W row for this word; does nothing when no lesson
	 * is open.
	 */
	public void resetWordLesson(String word, int type) {
		if (currLessonDB != null && currLessonDB.isOpen()) {
			currLessonDB.execSQL("update W set K=? where W=?", new String[]{Integer.toString(type), word});
		}
	}
	
	/**
	 * Stops at the first step with a due word, so the result turns true as soon as any of the ten
	 * step queries returns rows.
	 */
	public boolean hasReviewTask() {
		boolean hasTask = false;
		int[]arReviewType = getAllReviewType();
		for (int n = 0; n < arReviewType.length; n ++) {
			Cursor cursor = database.rawQuery(getReviewSQL(arReviewType[n]), null);
			if (cursor.getCount() > 0) {
				hasTask = true;
				cursor.close();
				break;
			}
		}
		return hasTask;
	}

	protected String getReviewSQL(int type) {
		String sql = new String();
		sql = "select * from W where"+getReviewConditionSQL(type);
		return sql;
	}
	
	/**
	 * Builds " (RT = type and RS <> 0 and RD <= 'cutoff')" with a leading space so it can follow
	 * "where" or "or" directly. RD is compared as text, which orders correctly because the cutoff
	 * uses the fixed-width yyyy-MM-dd HH:mm:ss form.
	 */
	protected String getReviewConditionSQL(int type) {
		String sql;
		String format = " (RT = %1$d and RS <> %2$d and RD <= '%3$s')";
		sql = String.format(format, type, STATETYPE_PASS, getReviewTime(type));
		return sql;
	}
	
	// Latest last-review time at which a word of the given review type becomes due
	protected String getReviewTime(int type) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowTime = new Date();
		Date newTime = null;
		// Each offset is the gap since the previous step, because a pass resets RD to now: 8h,
		// then 16h more (1 day total), 1 day (2), 2 (4), 3 (7), 8 (15), 15 (30), 30 (60), 40 (100)
		// and 80 (180). A word that passes its 8-hour review at hour 8 is due again at hour 24.
		if (type == REVIEWTYPE_8HOURS) {
			newTime = new Date(nowTime.getTime() - 8*60*60*1000);
		}
		else if (type == REVIEWTYPE_1DAY) {
			newTime = new Date(nowTime.getTime() - 16*60*60*1000);
		}
		else if (type == REVIEWTYPE_2DAYS) {
			newTime = new Date(nowTime.getTime() - 1*24*60*60*1000);
		}
		else if (type == REVIEWTYPE_4DAYS) {
			newTime = new Date(nowTime.getTime() - 2*24*60*60*1000);
		}
		else if (type == REVIEWTYPE_7DAYS) {
			newTime = new Date(nowTime.getTime() - 3*24*60*60*1000);
		}
		else if (type == REVIEWTYPE_15DAYS) {
			newTime = new Date(nowTime.getTime() - 8*24*60*60*1000);
		}
		else if (type == REVIEWTYPE_30DAYS) {
			newTime = new Date(nowTime.getTime() - 15*24*60*60*1000);
		}
		else if (type == REVIEWTYPE_60DAYS) {
			// The L makes the product long: 30*24*60*60*1000 is 2,592,000,000, above
			// Integer.MAX_VALUE (2,147,483,647), so int arithmetic would overflow; 15 days,
			// 1,296,000,000 ms, still fits in an int.
			newTime = new Date(nowTime.getTime() - 30L*24*60*60*1000);
		}
		else if (type == REVIEWTYPE_100DAYS) {
			newTime = new Date(nowTime.getTime() - 40L*24*60*60*1000);
		}
		else if (type == REVIEWTYPE_180DAYS) {
			newTime = new Date(nowTime.getTime() - 80L*24*60*60*1000);
		}
		      
		return dateFormat.format(newTime);
	}
	
	/**
	 * Adds one entry per step that has due words: "type" is the label plus "任务: " (which
	 * getReviewType strips again), and "count" is the row count as a string. Steps with nothing
	 * due are left out, so an empty list means nothing is due.
	 */
	public List<Map<String, Object>> getAllReviewTask() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int[]arReviewType = getAllReviewType();
		for (int n = 0; n < arReviewType.length; n ++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Cursor cursor = database.rawQuery(getReviewSQL(arReviewType[n]), null);
			if (cursor.getCount() > 0) {
				map.put("type", getReviewTypeText(arReviewType[n])+"任务: ");
				map.put("count", Integer.toString(cursor.getCount()));
				list.add(map);
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Passing -1 (REVIEWTYPE_NOREVIEW, or what getReviewType returns for an unknown label) gives
	 * an empty list without querying; otherwise the due rows come back in database order as
	 * WordInfo objects.
	 */
	public ArrayList<WordInfo> getReviewWord(int type) {
		ArrayList<WordInfo> arWord = new ArrayList<WordInfo>();
		if(type != -1){
			Cursor cursor = database.rawQuery(getReviewSQL(type), null);
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
			}
			for (int n = 0; n < count; n ++) {
				WordInfo Word = new WordInfo();
				Word.Word = cursor.getString(cursor.getColumnIndex("W"));
				Word.Explain = cursor.getString(cursor.getColumnIndex("E"));
				Word.Index = cursor.getInt(cursor.getColumnIndex("I"));
				Word.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
				Word.Trim();
				String key = Word.Word;
				key.toLowerCase();
				arWord.add(Word);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return arWord;
	}
	
	/**
	 * ORs the condition of every step into one query, so each due word appears once, whatever its
	 * step. The 8-hour condition goes right after "where" and the rest follow as "or (...)"; the
	 * leading space inside each condition keeps the SQL well formed.
	 */
	public ArrayList<WordInfo> getAllReviewWord() {
		ArrayList<WordInfo> arWord = new ArrayList<WordInfo>();
		String sql = "select * from W where";
		int[]arReviewType = getAllReviewType();
		for (int n = 0; n < arReviewType.length; n ++) {
			if (arReviewType[n] == REVIEWTYPE_8HOURS) {
				sql += getReviewConditionSQL(arReviewType[n]);
			}
			else {
				sql += "or "+getReviewConditionSQL(arReviewType[n]);
			}
		}
		Cursor cursor = database.rawQuery(sql, null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
		}
		for (int n = 0; n < count; n ++) {
			WordInfo Word = new WordInfo();
			Word.Word = cursor.getString(cursor.getColumnIndex("W"));
			Word.Explain = cursor.getString(cursor.getColumnIndex("E"));
			Word.Index = cursor.getInt(cursor.getColumnIndex("I"));
			Word.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
			Word.Trim();
			String key = Word.Word;
			key.toLowerCase();
			arWord.add(Word);
			cursor.moveToNext();
		}
		cursor.close();
		return arWord;
	}
	
	/**
	 * Returns only days with a positive count, newest first; "count" comes back as a string.
	 */
	public List<Map<String, Object>> getLearnRecord() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = database.rawQuery("select * from R where C > 0 order by D desc", null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
		}
		for (int n = 0; n < count; n ++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("date", cursor.getString(cursor.getColumnIndex("D")));
			map.put("count", cursor.getString(cursor.getColumnIndex("C")));
			list.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Uses the same whole-day range as loadWord, but builds WordInfo objects and applies no ORDER
	 * BY.
	 */
	public ArrayList<WordInfo> getWordList(String date) {
		ArrayList<WordInfo> arWord = new ArrayList<WordInfo>();
		String sql = "select * from W where D >= ? and D <= ?";
		Cursor cursor = database.rawQuery(sql, new String[]{date+" 00:00:00", date+" 23:59:59"});
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
		}
		for (int n = 0; n < count; n ++) {
			WordInfo Word = new WordInfo();
			Word.Word = cursor.getString(cursor.getColumnIndex("W"));
			Word.Explain = cursor.getString(cursor.getColumnIndex("E"));
			Word.Index = cursor.getInt(cursor.getColumnIndex("I"));
			Word.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
			Word.Trim();
			String key = Word.Word;
			key.toLowerCase();
			arWord.add(Word);
			cursor.moveToNext();
		}
		cursor.close();
		return arWord;
	}
	
	/**
	 * A pass moves RT to the next step, sets RS to -1 and RD to now, so the next due time is
	 * measured from this review. Any other state keeps RT and RD, stores the state and increments
	 * RE, so the word stays due and shows up again in the next query. Unknown words are ignored.
	 */
	public void setReviewState(String word, int state) {
		String sql = "select * from W where W = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{word});
		boolean find = false;
		int type = 0;
		int errortimes = 0;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			find = true;
			type = cursor.getInt(cursor.getColumnIndex("RT"));
			errortimes = cursor.getInt(cursor.getColumnIndex("RE"));
		}
		cursor.close();
		if (find) {
			if (state == STATETYPE_PASS) {				
				// After REVIEWTYPE_180DAYS this yields -1, which no review query matches, so the
				// word leaves the schedule.
				type = getNextState(type);
				sql = "update W set RT = ?, RS = -1, RD = ? where W = ?";
				database.execSQL(sql,
						new Object[]{type, Function.getCurrectTime(), word});
			}
			else {
				errortimes ++;
				sql = "update W set RS = ?, RE = ? where W = ?";
				database.execSQL(sql,
						new Object[]{state, errortimes, word});
			}
		}
	}
	
	/**
	 * Maps a step to the next one in the order of getAllReviewType; -1 and any unlisted value come
	 * back unchanged.
	 */
	public int getNextState(int type) {
		if (type == REVIEWTYPE_8HOURS) {
			type = REVIEWTYPE_1DAY;
		}
		else if (type == REVIEWTYPE_1DAY) {
			type = REVIEWTYPE_2DAYS;
		}
		else if (type == REVIEWTYPE_2DAYS) {
			type = REVIEWTYPE_4DAYS;
		}
		else if (type == REVIEWTYPE_4DAYS) {
			type = REVIEWTYPE_7DAYS;
		}
		else if (type == REVIEWTYPE_7DAYS) {
			type = REVIEWTYPE_15DAYS;
		}
		else if (type == REVIEWTYPE_15DAYS) {
			type = REVIEWTYPE_30DAYS;
		}
		else if (type == REVIEWTYPE_30DAYS) {
			type = REVIEWTYPE_60DAYS;
		}
		else if (type == REVIEWTYPE_60DAYS) {
			type = REVIEWTYPE_100DAYS;
		}
		else if (type == REVIEWTYPE_100DAYS) {
			type = REVIEWTYPE_180DAYS;
		}
		else if (type == REVIEWTYPE_180DAYS) {
			type = REVIEWTYPE_NOREVIEW;
		}
		return type;
	}
	
	/**
	 * Returns silently unless the store is open and the import file exists. Each row replaces the
	 * stored word in its own transaction; the learn type comes from WordInfo.getLeanType, and
	 * index, state and error count are left to the column defaults.
	 */
	public void importKnewWord(ProgressBar progessBar) {
		if (database == null || !database.isOpen()) return;
		if (!Function.isFileExists(getImportFile())) return;
		
		try {
			int index = 0;
			FileInputStream fis = new FileInputStream(getImportFile());
			try {
				// The buffer is sized by available() and filled with a single read before
				// decoding.
				int size = fis.available();
				byte[]buffer = new byte[size];
				fis.read(buffer);
				fis.close();
				String read = new String(buffer, "GBK");
				// The file is read whole as GBK text and split on CRLF or a bare LF. Each row is
				// word, explain, learn time, review type, review
				// time, matching the layout written by exportKnewWord.
				String data[] = read.split("\r?\n");
				int count = data.length;
				// The maximum counts every line, blank ones included, while index advances only on
				// data lines; the final setProgress(count) fills the bar either way.
				progessBar.setMax(count);
				for (int n = 0; n < count; n ++) {
					String line = data[n].trim();
					if (line.length() == 0) {
						continue;
					}
					// mask commas inside quoted fields so the split below keeps them
					int head = line.indexOf("\"");
					// Each comma between a pair of quotes becomes '*', a one-for-one swap that
					// keeps tail valid. For example, "a,b","c",x becomes a*b,c,x once the quotes
					// are dropped, and then splits into a*b, c and x.
					while (head != -1) {
						int start = head+1;
						int tail = line.indexOf("\"", start);
						if (tail == -1) break;
						String strText1 = line.substring(start, tail);
						String strText2 = strText1.replace(",", "*");
						line = line.substring(0, start) + strText2 + line.substring(tail, line.length());
						head = line.indexOf("\"", tail+1);
					}
					line = line.replace("\"", "");
					// Every non-blank row needs at least five fields, because info[0] through
					// info[4] are read without a length check.
					String []info = line.split(",");
					String word = info[0].trim();
					String explain = info[1].trim();
					String learnTime = info[2].trim();
					String reviewType = info[3].trim();
					String reviewTime = info[4].trim();
					
					database.beginTransaction();
					// Only word and explanation have '*' turned back into ','; any '*' already
					// present in those two fields also comes back as ','.
					word = word.replace("*", ",");
					explain = explain.replace("*", ",");
					database.execSQL("delete from W where W=?", new String[]{word});
					database.execSQL("insert into W(W,E,T,D,RT,RD) values(?,?,?,?,?,?)",
							new Object[]{word, explain, WordInfo.getLeanType(word), learnTime, reviewType, reviewTime});
					database.setTransactionSuccessful();
					database.endTransaction();
					
					// As in addWord, the date part of the learn time selects the R row to
					// increment.
					addDateRecord(learnTime.substring(0, 10), true);
					
					progessBar.setProgress(index);
					index ++;
				}
				progessBar.setProgress(count);
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes every W row to the Export file in the field order importKnewWord expects: quoted
	 * word, explanation, learn time and review type, then the unquoted review time. If the file
	 * cannot be opened, the resulting FileNotFoundException is an IOException, so the catch only
	 * prints it.
	 */
	public void exportKnewWord(ProgressBar progessBar) {
		if (database == null || !database.isOpen()) return;
		Cursor cursor = database.rawQuery("select * from W", null);
		File saveFile = new File(getExportFile());
		try {
			int count = cursor.getCount();
			// The bar's maximum is set only when there are rows.
			if (count > 0) {
				cursor.moveToFirst();
				progessBar.setMax(count);
			}
			// GBK, as importKnewWord reads it.
			OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(saveFile), "GBK");
			BufferedWriter bfw = new BufferedWriter(fw);
			for (int n = 0; n < count; n ++) {
				bfw.write("\""+cursor.getString(cursor.getColumnIndex("W"))+"\",");
				bfw.write("\""+cursor.getString(cursor.getColumnIndex("E"))+"\",");
				bfw.write("\""+cursor.getString(cursor.getColumnIndex("D"))+"\",");
				bfw.write("\""+cursor.getString(cursor.getColumnIndex("RT"))+"\",");
				bfw.write(cursor.getString(cursor.getColumnIndex("RD")));
				// newLine writes the platform line separator; import splits on \r?\n, so both CRLF
				// and LF rows load.
				bfw.newLine();
				cursor.moveToNext();
				progessBar.setProgress(n);
			}
			bfw.flush();
			bfw.close();
			cursor.close();
			progessBar.setProgress(count);
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		finally {
			cursor.close();
		}
	}
	
	/**
	 * Empties W and R in one transaction, so words and their daily counts go together; the relearn
	 * table D is kept.
	 */
	public void clear() {
		if (database == null || !database.isOpen()) return;
		database.beginTransaction();
		database.delete("W");
		database.delete("R");
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * Deleting first keeps at most one D row per word, stamped with the latest add time.
	 */
	public void addRelearnWord(String word) {
		if (database != null && database.isOpen()) {
			database.delete("D", "W=?", new String[]{word});
			String time = Function.getCurrectTime();
			database.execSQL("insert into D(W,D) values(?,?)",
					new Object[]{word, time});
		}
	}
	
	public void removeRelearnWord(String word) {
		if (database != null && database.isOpen()) {
			database.delete("D", "W=?", new String[]{word});
		}
	}
	
	/**
	 * Empties the whole relearn list.
	 */
	public void removeRelearnWord() {
		if (database != null && database.isOpen()) {
			database.delete("D");
		}
	}
	
	/**
	 * Produces a JSON array as text, with one object per W row; the numeric columns I, T, RT, RS
	 * and RE are written as quoted strings, not numbers.
	 */
	public String getKnewWord(String date) {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		if (database != null && database.isOpen()) {
			String sql = "select * from W";
			Cursor cursor;
			// When a date is given, only words learned or reviewed after it are returned, compared
			// as text. Text values are quoted as JSON strings.
			if (date != null && date != "") {
				// A bare yyyy-MM-dd also works as the bound: it is a prefix of every time on that
				// day and sorts before them, so rows from that day on are included.
				sql += " where D > ? or RD >?";
				cursor = database.rawQuery(sql, new String[]{date, date});
			}
			else {
				cursor = database.rawQuery(sql, null);
			}
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
			}
			for (int n = 0; n < count; n ++) {
				String Word = cursor.getString(cursor.getColumnIndex("W"));
				String Explain = cursor.getString(cursor.getColumnIndex("E"));
				int Index = cursor.getInt(cursor.getColumnIndex("I"));
				int LearnType = cursor.getInt(cursor.getColumnIndex("T"));
				String Date = cursor.getString(cursor.getColumnIndex("D"));
				int ReviewType = cursor.getInt(cursor.getColumnIndex("RT"));
				int ReviewState = cursor.getInt(cursor.getColumnIndex("RS"));
				int ReviewError = cursor.getInt(cursor.getColumnIndex("RE"));
				String ReviewDate = cursor.getString(cursor.getColumnIndex("RD"));
				buf.append("{\"W\":"+JSONObject.quote(Word)+",\"E\":"+JSONObject.quote(Explain)+",\"I\":\""+Index+"\",\"T\":\""+LearnType+"\",\"D\":"+JSONObject.quote(Date)+","+
								"\"RT\":\""+ReviewType+"\",\"RS\":\""+ReviewState+"\",\"RE\":\""+ReviewError+"\",\"RD\":"+JSONObject.quote(ReviewDate)+"},");
				cursor.moveToNext();
			}
			cursor.close();
		}
		String wordString = buf.toString();
		// Each object is written with a trailing comma, and the last one is cut off before
		// closing; with no rows the buffer holds only "[", so the result is "[]".
		if (wordString.equals("[")) {
			wordString += "]";
		}
		else {
			wordString = wordString.substring(0, wordString.length()-1);
			wordString += "]";
		}
		return wordString;		
	}
	
	/**
	 * Uses the same array format for the relearn table, with one object holding W and D per row,
	 * filtered to rows added after date when one is given.
	 */
	public String getRelearnWord(String date) {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		if (database != null && database.isOpen()) {
			String sql = "select * from D";
			Cursor cursor;
			if (date != null && date != "") {
				sql += " where D > ?";
				cursor = database.rawQuery(sql, new String[]{date});
			}
			else {
				cursor = database.rawQuery(sql, null);
			}
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
			}
			for (int n = 0; n < count; n ++) {
				String Word = cursor.getString(cursor.getColumnIndex("W"));
				String dates = cursor.getString(cursor.getColumnIndex("D"));
				buf.append("{\"W\":\""+Word+"\",\"D\":\""+dates+"\"},");
				cursor.moveToNext();
			}
			cursor.close();
		}
		String wordString = buf.toString();
		if (wordString.equals("[")) {
			wordString += "]";
		}
		else {
			wordString = wordString.substring(0, wordString.length()-1);
			wordString += "]";
		}
		return wordString;		
	}
}
