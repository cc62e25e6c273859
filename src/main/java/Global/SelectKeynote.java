/*
 * Reads lesson words, expressions and grammar rows from the shared database by lesson key, and
 * builds word lists from a JSON payload. When database is null or closed, each cursor method
 * returns null and loadCurrectWord returns an empty list. A returned cursor is left open for the
 * caller to close.
 */
package Global;

import Extend.Ex.SQLiteDatabaseEx;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectKeynote {
	SQLiteDatabaseEx database = null;

	public SelectKeynote(String path) {
	}
	public SelectKeynote() {
	}

	public Cursor LoadLessonWord(String ws) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			cursor = database.rawQuery("select * from W where L =?",
					new String[] { ws });
		}

		return cursor;
	}

	public ArrayList<WordInfo> loadCurrectWord(String ls) {
		ArrayList<WordInfo> arWord = new ArrayList<WordInfo>();
		if (database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery("select * from W where L =?",
					new String[] { ls });

			// Rows are read by count, not by the result of moveToNext. The E column is decrypted
			// and each word is trimmed before it is added, and the cursor is closed here.
			int count = cursor.getCount();
			if (count > 0)
				cursor.moveToFirst();

			for (int i = 0; i < count; i++) {
				WordInfo wi = new WordInfo();
				wi.Word = cursor.getString(cursor.getColumnIndex("W"));
				wi.Explain = new JniFunc().DecryptWordLesson(cursor
						.getString(cursor.getColumnIndex("E")));
				wi.Index = cursor.getInt(cursor.getColumnIndex("I"));
				wi.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
				wi.Trim();
				arWord.add(wi);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return arWord;
	}

	public Cursor LoadLessonExpression(String ls) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			cursor = database.rawQuery("select * from E where L =?",
					new String[] { ls });
		}
		return cursor;
	}

	public Cursor LoadLessonGrammar(String ps) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			cursor = database.rawQuery("select * from P where L =?",
					new String[] { ps });
		}
		return cursor;
	}

	/**
	 * Every entry's word and explains are decrypted. When isIncorrectWord is 1 all entries are
	 * returned; any other value returns only those knewWord does not know. A parse failure returns
	 * whatever was collected before it.
	 */
	public ArrayList<WordInfo> initJson(String lns, String key,
			KnewWord knewWord, int isIncorrectWord) {
		ArrayList<WordInfo> listWI = new ArrayList<WordInfo>();
		ArrayList<WordInfo> listWIResult = new ArrayList<WordInfo>();
		try {
			JSONObject jsonObject = new JSONObject(lns);
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			for (int i = 0; i < jsonArray.length(); i++) {
				WordInfo wi = new WordInfo();
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String Explain = new JniFunc()
						.DecryptOutPara(jsonObject2.getString("explains"));
				int LearnType = jsonObject2.getInt("learnType");
				String Word = new JniFunc().DecryptOutPara(jsonObject2
						.getString("word"));
				wi.Explain = Explain;
				wi.LearnType = LearnType;
				wi.Word = Word;

				// An entry the learner already knows goes only into the full list, so with three
				// entries of which one is known, the filtered result holds two.
				if (!knewWord.isKnewWord(wi.Word))
					listWI.add(wi);
				listWIResult.add(wi);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isIncorrectWord == 1)
			return listWIResult;
		else
			return listWI;

	}
}
