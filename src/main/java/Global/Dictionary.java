/*
 * Looks up words in the dictionary database at Function.getDictFile(), which has separate English
 * and Chinese tables. search returns a cursor for prefix matching, while the other lookups read
 * one row into a WordInfo. The two English lookups pass their result through JniFunc.ConvertWord
 * before returning it.
 */
package Global;

import Extend.Ex.SQLiteDatabaseEx;

import android.database.Cursor;

public class Dictionary
{
	SQLiteDatabaseEx database = null;
	public Dictionary()
	{
		database = new SQLiteDatabaseEx(Function.getDictFile());
	}
	
	public Cursor search(String sWord, boolean isChinese)
	{
		Cursor cursor = null;
		if (sWord.isEmpty() == false)
		{
			// Word is aliased to _id because Android's CursorAdapter requires an _id column; the %
			// appended below makes this a prefix match, e.g. "app" becomes "app%". An empty word
			// returns null without querying.
			String strSQL = isChinese ? "select Word as _id,Explain from Chinese where Word like ?" : "select Word as _id,Explain from English where  Word like ?";
			cursor = database.rawQuery(strSQL, new String[]{sWord.toString() + "%"});
		}
		return cursor;
	}
	
	/**
	 * Exact match only; when there is no row it closes the cursor and returns null.
	 */
	public WordInfo searchEnglishWord(String sWord)
	{
		WordInfo word = new WordInfo();
		String strSQL = "select * from English where Word = ?";
		Cursor cursor = database.rawQuery(strSQL, new String[]{sWord});
		System.out.println(cursor.getCount());
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			word.Word          = cursor.getString(cursor.getColumnIndex("Word"));
			word.Explain       = cursor.getString(cursor.getColumnIndex("Explain"));
			word.Pronunciation = cursor.getString(cursor.getColumnIndex("Pronunciation"));
			word.Level         = cursor.getInt(cursor.getColumnIndex("Level"));
			word.Trim();
			cursor.close();
			word = converWord(word);
		}
		else
		{
			cursor.close();
			word = null;
		}
		return word;
	}
	
	public WordInfo searchEnglishWord2(String sWord)
	{
		WordInfo word = new WordInfo();
		// No wildcard is added, so the pattern comes from the caller. An exact text match wins,
		// and otherwise the first row returned is used; with no rows, an empty WordInfo is still
		// converted and returned, never null.
		String strSQL = "select * from English where Word like ?";
		Cursor cursor = database.rawQuery(strSQL, new String[]{sWord});
		int count = cursor.getCount();
		int i = 0;
		// searchWord is refilled on each row, so a match is moved into word with Copy instead of
		// keeping this reference.
		WordInfo searchWord = new WordInfo();
		if (count > 0)
		{
			cursor.moveToFirst();
		}
		for (i = 0; i < count; i++)
		{
			searchWord.Word          = cursor.getString(cursor.getColumnIndex("Word"));
			searchWord.Explain       = cursor.getString(cursor.getColumnIndex("Explain"));
			searchWord.Pronunciation = cursor.getString(cursor.getColumnIndex("Pronunciation"));
			searchWord.Level         = cursor.getInt(cursor.getColumnIndex("Level"));
			searchWord.Trim();
			if (searchWord.Word.equals(sWord))
			{
				word.Copy(searchWord);
				break;
			}
			// 默认使用第一个相近的
			if (i == 0)
			{
				word.Copy(searchWord);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return converWord(word);
	}
	
	private WordInfo converWord(WordInfo word)
	{
		JniFunc jni = new JniFunc();
		return jni.ConvertWord(word);
	}
	
	public WordInfo searchChineseWord(String sWord)
	{
		WordInfo word = new WordInfo();
		// Unlike searchEnglishWord, no match yields an empty WordInfo rather than null, and only
		// Word and Explain are read, with no conversion.
		String strSQL = "select * from Chinese where Word like ?";
		Cursor cursor = database.rawQuery(strSQL, new String[]{sWord});
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			word.Word     = cursor.getString(cursor.getColumnIndex("Word"));
			word.Explain  = cursor.getString(cursor.getColumnIndex("Explain"));
			word.Trim();
		}
		cursor.close();
		return word;
	}
}
