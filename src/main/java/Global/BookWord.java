/*
 * Stores the user's new-word list in table W of the database at Function.getBookWordFile(), opened
 * once in the constructor. Each method first checks the connection and returns null, false or
 * nothing when it is not open. addWord deletes through removeWord before inserting, so it leaves
 * at most one row per word, and the loaders hand back open cursors that the caller must close.
 */
package Global;

import Extend.Ex.SQLiteDatabaseEx;

import android.database.Cursor;

public class BookWord 
{
	SQLiteDatabaseEx database = null;
	public BookWord()
	{
		database = new SQLiteDatabaseEx(Function.getBookWordFile());
	}
	
	/**
	 * 加载生词库
	 * */
	public Cursor loadAllWord()
	{
		Cursor cursor = null;
		if(database == null || database.isOpen() == false)
		{
			return cursor;
		}
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("select * from W order by W");
		cursor = database.rawQuery(strSQL.toString(), null);
		return cursor;
	}
	/**
	 * 加载生词
	 * @param bookType 
	 * @param bookName 
	 * @param lesonId 
	 * */
	public Cursor loadWord(String bookType,String bookName,String lesonId)
	{
		Cursor cursor = null;
		if(database == null || database.isOpen() == false)
		{
			return cursor;
		}
		StringBuilder strSQL = new StringBuilder();
		// Parameters bind by position: B takes bookType, U takes bookName and L takes lesonId, the
		// same columns addWord fills.
		strSQL.append("select * from W where B=? and U=? and L=? ");
		cursor = database.rawQuery(strSQL.toString(), new String[]{bookType,bookName,lesonId});
		return cursor;
	}
	/**
	 * 添加生词
	 * @param explain :单词释义
	 * @param learnType:学习类型，为0时由单词推断
	 * @param word: 单词
	 * @param level: 单词困难等级
	 * @param bookName : 书名
	 * @param bookType : 教材
	 * @param lesonId : 课程编号
	 * */
	public void addWord(String word,String explain,int level,int learnType,String lesonId,String bookType,String bookName)
	{
		if(database == null || database.isOpen() == false)
		{
			return;
		}
		// 为了防止不小心多次添加的可能，故先删除再插入
		removeWord(word);
		// A learnType of 0 means the type is inferred from the word, e.g. ("apple", 0) stores
		// Function.getWordLearnType("apple"); any other value is stored unchanged.
		int iLearnType = (learnType == 0) ? Function.getWordLearnType(word) : learnType;  
		database.execSQL("insert into W(W,E,I,T,L,B,U) values(?,?,?,?,?,?,?)",
				new Object[]{word, explain, Integer.valueOf(level), Integer.valueOf(iLearnType),lesonId,bookType,bookName});
	}
	
	public void removeWord(String word)
	{
		if(database == null || database.isOpen() == false)
		{
			return;
		}
		database.delete("W", "W=?", new String[]{word});
	}
	/**
	 * 判断是否是新单词
	 * */
	public boolean isNewWord(String word)
	{
		// Returns true when the word already has a row in W; an empty word yields false without
		// querying.
		if (database == null || database.isOpen() == false || word.isEmpty())
		{
			return false;
		}
		boolean result = false;
		
		String strSQL = "select * from W where W = ?";
		Cursor cursor = database.rawQuery(strSQL, new String[]{word});
		if (cursor.getCount() > 0)
		{
			result = true;
		}
		cursor.close();
		cursor = null;
		return result;
	}
	/**
	 * 删除重学的单词
	 * @param word : 单词
	 * */
	public void removeRelearnWord(String word)
	{
		if(database == null || database.isOpen() == false)
		{
			return;
		}
		database.delete("D", "W=?", new String[]{word});
	}
}
