/*
 * Keeps a new-word list and a relearn list in a SQLite file opened at construction. Table W holds
 * word, explanation, index, learn type and date, and table D holds word and time. Each method
 * first checks that the database is open; if it is not, the method does nothing or returns null,
 * false or an empty array. Adding a word leaves it in W and absent from D, while removing it puts
 * it into D, so the two tables act as a move between lists. Import and export exchange W as a GBK
 * comma-separated file, and two methods serialize the tables as JSON arrays.
 */
package Global;

import Extend.Ex.SQLiteDatabaseEx;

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

//生词
public class NewWord {
	// 数据表字段:单词,解释,索引,学习类型,日期;
	// 数据表字段:单词,日期

	SQLiteDatabaseEx database = null;// SQLite数据库	

	// 构造函数
	public NewWord() {
		// The handle is kept for the object's whole lifetime; nothing in this class closes it.
		database = new SQLiteDatabaseEx(Function.getNewWordFile());
	}

	// 导入文件
	public String getImportFile() {
		return Function.getFilePath() + "Import/NewWord.csv";
	}

	// 导出文件
	public String getExportFile() {
		// Same file name as the import, in a sibling Export folder, so an exported file can be
		// imported again once it is copied to Import.
		return Function.getFilePath() + "Export/NewWord.csv";
	}

	//获取全部新词
	public Cursor loadAllWord(int sortType) { // sortType:0-单词,1-日期
		// Returns null when the database is closed, so callers must check for it. Any sortType
		// other than 0 sorts by date, newest first.
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			if (sortType == 0) { // 按字母序
				// Aliasing W to _id provides the column that Android's CursorAdapter requires.
				cursor = database.rawQuery(
						"select W as _id,E,T from W order by W", null);
			} else { // 按日期倒序
				cursor = database.rawQuery(
						"select W as _id,E,T from W order by D desc", null);
			}
		}
		return cursor;
	}

	//添加单词(注:学习类型为0时使用默认学习类型)
	public void addWord(String word, String explain, int learntype) {
		if (database != null && database.isOpen()) {
			// 删除重复单词
			removeWord(word);
			int t = learntype;
			if (learntype == 0) {
				// A value of 0 means unset; the type is then derived from the word by
				// Function.getWordLearnType.
				t = Function.getWordLearnType(word);
			}
			// 插入记录
			database.execSQL(
					"insert into W(W,E,T,D) values(?,?,?,?)",
					new Object[] { word, explain, t, Function.getCurrectDate() });
			// 移除需再学单词
			removeRelearnWord(word);
		}
	}

	//添加单词(含索引和日期)
	public void addWord(String word, String explain, int index, int learntype, String date) {
		if (database != null && database.isOpen()) {
			// 删除重复
			removeWord(word);
			// 添加记录
			int t = learntype == 0 ? Function.getWordLearnType(word) : learntype;
			// Same steps as the shorter overload, but this one also stores the index and takes the
			// date from the caller instead of using today.
			database.execSQL(
					"insert into W(W,E,I,T,D) values(?,?,?,?,?)",
					new Object[] { word, explain,index, t, date });
			removeRelearnWord(word);// 移除需再学单词
		}
	}

	//移除指定单词
	public void removeWord(String word) {
		if (database != null && database.isOpen()) {
			// Deletes from W and then records the word in D with the current time, even when the
			// word was not in W.
			database.delete("W","W=?", new String[] { word });
			// 添加到熟悉单词列表
			addRelearnWord(word);
		}
	}

	// 判断是否生词
	public boolean isNewWord(String word) {
		boolean result = false;
		if (database != null && database.isOpen()) {
			// word must not be null; an empty word returns false without running a query.
			if (word.isEmpty())
				result = false;
			else {
				Cursor cursor = database.rawQuery(
						"select * from W where W = ?",
						new String[] { word });
				result = cursor.getCount() > 0;
				cursor.close();
			}
		}
		return result;
	}
	
	//导入生词本
	public void importNewWord(ProgressBar progessBar) {
		if (database != null && database.isOpen()) {
			if (Function.isFileExists(getImportFile())) {//文件是否存在
				try {
					// The buffer is sized by available() and filled from the stream, then decoded
					// as GBK.
					FileInputStream fis = new FileInputStream(getImportFile());
					try {
						int lenght = fis.available();
						byte[] content = new byte[lenght];
						fis.read(content);
						fis.close();
						String str = new String(content, "GBK");												
						// Rows end in CRLF or a bare LF.
						String[] rows = str.split("\r?\n");
						int count = rows.length;
						// The maximum counts every row, blank ones included, while progress counts
						// only imported rows; the final setProgress(count) fills the bar either
						// way.
						progessBar.setMax(count);
						// 已导入的行数
						int imported = 0;
						for (int i = 0; i < count; i++) {
							String row = rows[i].trim();
							if (row.length() == 0)
								continue;
							//字段中含有",".
							int index = row.indexOf("\"");
							int length = row.length();
							// Walks quote pairs and replaces the commas between them with *, so
							// the later split on commas keeps quoted fields whole. For the row
							// "a,b",c the opening quote is at 0 and the closing quote at 4, so the
							// inner a,b becomes a*b; the next search from 5 finds no quote and the
							// loop ends. An unmatched quote stops the loop, and its text is split
							// normally.
							while (index != -1) {
								index++;
								length = row.indexOf("\"", index);
								if (length == -1) {
									break;
								}
								String value = row.substring(index, length);
								String newValue = value.replace(",", "*");
								row = row.substring(0, index)
										+ newValue
										+ row.substring(length,
												row.length());
								
								// Replacing commas with * keeps the segment's length, so the
								// closing quote is still at length and the search resumes just
								// past it.
								index = row.indexOf("\"", length+1);
							}					
							// A row with no comma gives one field: the word, with no explanation.
							String[] fields = row.replace("\"", "").split(",");
							// 单词
							String word = fields[0].trim();
							// 解释
							String exanple = fields.length >= 2 ? fields[1].trim() : "";
							// 日期
							String date = Function.getCurrectDate();
							
							// A third field, when present, overrides today's date; any fields
							// after the third are ignored.
							if (fields.length >= 3) {
								date = fields[2].trim();
							}
							// Each row gets its own transaction holding the delete and the insert,
							// so a row replaces any earlier entry for the same word. Unlike
							// addWord, this leaves table D as it is and does not set I.
							database.beginTransaction();
							// Turns the * placeholders back into commas; in the example, a*b
							// becomes a,b. A literal * in the file also comes back as a comma.
							word = word.replace("*", ",");
							exanple = exanple.replace("*", ",");
							database.execSQL("delete from W where W=?",
									new String[] { word });
							database.execSQL(
									"insert into W(W,E,T,D) values(?,?,?,?)",
									new Object[] {
											word,
											exanple,
											WordInfo.getLeanType(word),
											date });					
							database.setTransactionSuccessful();
							database.endTransaction();
							// Set before the increment, so the bar trails by one row until the
							// final update after the loop.
							progessBar.setProgress(imported);
							imported++;
						}
						progessBar.setProgress(count);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}	
			}
		}
	}

	//导出生词本
	public void exportNewWord(ProgressBar progessBar) {
		if (database != null && database.isOpen()) {
			// 生词本
			Cursor cursor = database.rawQuery("select * from W", null);
			// 文件
			File saveFile = new File(getExportFile());
			try {
				// The Export directory must already exist, or the stream throws and nothing is
				// written. The file is GBK, as importNewWord reads it.
				OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(saveFile), "GBK");
				BufferedWriter bfw = new BufferedWriter(fw);
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					progessBar.setMax(count);
				}						
				for(int i = 0 ; i < count ; i++){						
					// 单词
					bfw.write("\"" + cursor.getString(cursor.getColumnIndex("W")) + "\",");
					// 解释
					bfw.write("\"" + cursor.getString(cursor.getColumnIndex("E")) + "\",");
					// 日期
					bfw.write(cursor.getString(cursor.getColumnIndex("D")));
					bfw.newLine();
					
					cursor.moveToNext();		
					progessBar.setProgress(i);
				}
				bfw.flush();
				bfw.close();
				cursor.close();
				
				progessBar.setProgress(count);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
	}

	//清空数据
	public void clear() {
		// Empties W only; entries in D remain.
		if (database != null && database.isOpen()) {
			// 清空表
			database.delete("W");
		}
	}

	// 以下是再学单词

	// 添加熟悉单词
	public void addRelearnWord(String word) {
		// Keeps one D row per word by deleting before inserting. The value stored is
		// getCurrectTime(), while W rows use getCurrectDate().
		if (database != null && database.isOpen()){
			// 去掉重复
			database.delete("D","W=?", new String[] { word });
			String time = Function.getCurrectTime();
			// 添加记录
			database.execSQL("insert into D(W,D) values(?,?)",
					new Object[] { word, time });
		}
	}

	// 移除熟悉单词
	public void removeRelearnWord(String word) {
		if (database != null && database.isOpen())
			database.delete("D","W=?", new String[] { word });
	}

	// 清空熟悉单词
	public void removeRelearnWord() {
		// This overload takes no word and empties all of D.
		if (database != null && database.isOpen())
			database.delete("D");
	}
	
	// 获取生词本
	public String getNewWord(String date) {
		StringBuffer buf = new StringBuffer();
		String json = "[";
		buf.append(json);
		if (database != null && database.isOpen()) {
			Cursor cursor = null;
			String sql = "select * from W";
			// With a null date every row is returned; otherwise only rows whose D is greater than
			// date, as SQLite compares the two values.
			if (date == null || date == "") {
				cursor = database.rawQuery(sql, null);
			} else {
				sql += " where D > ?";
				cursor = database.rawQuery(sql, new String[] { date });
			}
			// 生词
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
			}
			for (int i = 0; i < count; i++) {
				WordInfo word = new WordInfo();
				// 单词
				word.Word = cursor.getString(cursor.getColumnIndex("W"));
				// 解释
				word.Explain = cursor.getString(cursor.getColumnIndex("E"));
				// 单词索引
				word.Index = cursor.getInt(cursor.getColumnIndex("I"));
				// 学习类型
				word.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
				// 日期
				String dates = cursor.getString(cursor.getColumnIndex("D"));
				// Word, explanation and date are quoted as JSON strings. Index and type are
				// emitted as strings.
				json = "{" + "\"W\":" + JSONObject.quote(word.Word) + "," + "\"E\":"
						+ JSONObject.quote(word.Explain) + "," + "\"I\":" + "\""
						+ word.Index + "\"," + "\"T\":" + "\""
						+ word.LearnType + "\"," + "\"D\":" + JSONObject.quote(dates)
						+ "},";
				buf.append(json);					
				word.Trim();
				cursor.moveToNext();
			}
			cursor.close();
		}
		json = buf.toString();
		// Every object ends in a comma, so the last character is cut off before the closing
		// bracket. Two rows give [{…},{…}], and no rows give [].
		if (json.equals("[")) {
			json += "]";
		} else {
			int index = json.length() - 1;
			json = json.substring(0, index);
			json += "]";
		}
		return json;
	}

	// 获取再学单词
	public String getRelearnWord(String date) {
		StringBuffer buf = new StringBuffer();
		String json = "[";
		buf.append(json);
		if (database != null && database.isOpen()) {
			Cursor cursor = null;
			String sql = "select * from D";
			// Same date filter as getNewWord, applied to table D.
			if (date == null || date == "") {
				cursor = database.rawQuery(sql, null);
			} else {
				sql += " where D > ?";
				cursor = database.rawQuery(sql, new String[] { date });
			}
			// 再学
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
			}
			for (int i = 0; i < count; i++) {
				// 单词
				String Word = cursor.getString(cursor.getColumnIndex("W"));
				// 日期
				String dates = cursor.getString(cursor.getColumnIndex("D"));

				json = "{" + "\"W\":" + "\"" + Word + "\"," + "\"D\":" + "\""
						+ dates + "\"},";
				buf.append(json);					
				cursor.moveToNext();
			}
			cursor.close();
		}
		json = buf.toString();
		// Same trailing-comma trim as getNewWord; an empty table gives [].
		if (json.equals("[")) {
			json += "]";
		} else {
			int index = json.length() - 1;
			json = json.substring(0, index);
			json += "]";
		}
		return json;
	}
}
