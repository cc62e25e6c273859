/*
 * Keeps a learner's word progress in one SQLite database reached through SQLiteDatabaseEx, spread
 * over several tables: W, F and D hold rows keyed by their W column, R holds four sets of per-word
 * counters with column suffixes 0 to 3, and wordRecord holds words with a score and an orFinish
 * flag. Every method first checks that the wrapper is non-null and open; if not, it returns an
 * empty list, an empty record, false or "[]", or does nothing. The single-word writers delete any
 * existing row for the word before inserting, so repeated calls replace a row rather than add
 * another. The get... methods that return String build JSON-style array text by hand from the same
 * tables the list loaders read.
 */
package Global;

import Extend.Ex.SQLiteDatabaseEx;

import android.database.Cursor;

import com.melvaren.le.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordRecord{
	//----------------常用变量----------------

	public static int LEARNTYPE_FIRST	=0;              // 初次学习
	/**
	 * Values 0 to 3 are passed as the type argument of addLearnRecord, where replaceSql turns them
	 * into the column suffix of the R counters, so type 2 works on LS2, LR2, LE2 and LT2.
	 */
	public static int LEARNTYPE_EXPLAIN	=1;						// 看单词识液
	public static int LEARNTYPE_SPELL	=2;						// 看单词识音
	public static int LEARNTYPE_LISTEN	=3;						// 看语音识词

	//记录单词识读状态
	public static int STATETYPE_PASS	=0;              // 通过
	/**
	 * These values are written into the LS column by addLearnRecord and choose which insert or
	 * update branch runs there; any value other than PASS or IKNEW takes the branch used for ERROR
	 * and FORGET.
	 */
	public static int STATETYPE_ERROR	=1;              // 错误
	public static int STATETYPE_FORGET	=2;              // 遗忘
	public static int STATETYPE_IKNEW	=3;              // 已经学会
	//----------------构造函数和析构函数----------------
	SQLiteDatabaseEx database	= null;	           		// SQLite数据库

	/**
	 * Builds the wrapper from Function.getWordRecordFile(); whether later calls do any work
	 * depends only on the isOpen() guard in each method.
	 */
	public WordRecord(){
		database = new SQLiteDatabaseEx(Function.getWordRecordFile());
	}

	//----------------数据库操作----------------
	//数据库文件路径
	public String getDatabaseFile() {
		return Function.getFilePath()+"Report/WordRecord.idx";
	}

	//打开数据
	public void OpenDatabase() {
		// Opens the path from getDatabaseFile on the wrapper built by the constructor.
		database.openDatabase(getDatabaseFile());
	}

	//取得当前学习的单词
	public ArrayList<WordInfo> loadCurrectWord() {
		ArrayList<WordInfo> arWord = new ArrayList<WordInfo>();
		// Returns an empty list, never null, so callers can iterate without a check.
		if (database == null || !database.isOpen()) {
			return arWord;
		}
		//执行数据库操作
		String sql = "select * from W";
		Cursor cursor = database.rawQuery(sql,null);

		//对数据进行遍历
		int count = cursor.getCount();
		// The cursor is moved to the first row only when rows exist; the loop then reads exactly
		// count rows, advancing with moveToNext after each.
		if (count > 0) {
			cursor.moveToFirst();
		}
		for(int n=0;n<count;n++) {
			WordInfo word = new WordInfo();
			word.Word = cursor.getString(cursor.getColumnIndex("W"));
			word.Explain = cursor.getString(cursor.getColumnIndex("E"));
			word.Index = cursor.getInt(cursor.getColumnIndex("I"));
			word.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
			// Each WordInfo is trimmed before it is stored, so the list holds cleaned values
			// rather than the raw column text.
			word.Trim();
			arWord.add(word);
			cursor.moveToNext();
		}
		cursor.close();

		return arWord;
	}

	//读单词列表
	public ArrayList<WordInfo> loadUnfamiliarWord() {
		ArrayList<WordInfo> arWord = new ArrayList<WordInfo>();
		if (database == null || !database.isOpen()) {
			return arWord;
		}
		//执行数据库操作
		String sql = "select * from F";
		Cursor cursor = database.rawQuery(sql,null);

		//对数据进行遍历
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
		}
		for(int n=0;n<count;n++) {
			WordInfo word = new WordInfo();
			word.Word = cursor.getString(cursor.getColumnIndex("W"));
			word.Explain = cursor.getString(cursor.getColumnIndex("E"));
			word.Index = cursor.getInt(cursor.getColumnIndex("I"));
			word.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
			word.Trim();
			arWord.add(word);
			cursor.moveToNext();
		}
		cursor.close();

		return arWord;
	}

	//读单词列表
	public ArrayList<WordInfo> loadKnewWord(MyApplication global) {
		ArrayList<WordInfo> arWord = new ArrayList<WordInfo>();
		if (database == null || !database.isOpen()) {
			return arWord;
		}
		//执行数据库操作
		String sql = "select * from wordRecord";
		Cursor cursor = database.rawQuery(sql,null);

		//对数据进行遍历
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
		}
		for(int n=0;n<count;n++) {
			WordInfo word = new WordInfo();
			word.Word = cursor.getString(cursor.getColumnIndex("word"));
			word.Trim();
			List<WordInfo> wordInfoEx = Resolve.wordInfos(word.Word,global);
			if(wordInfoEx != null && wordInfoEx.size()>0){
				arWord.add(wordInfoEx.get(0));
			}
			cursor.moveToNext();
		}
		cursor.close();

		return arWord;
	}

	//----------------正确单词学习数据----------------
	//保存当前学习单词的进度
	public void saveCurrectWord(ArrayList<WordInfo> arWord) {
		// Replaces the whole content of W with the given list: the table is emptied first, then
		// every word is inserted inside one transaction. The D column is not written here.
		if (database == null || !database.isOpen()) {
			return;
		}
		//执行数据库操作
		String sql = "insert into W(W,E,I,T) values(?,?,?,?)";
		database.delete("W");
		database.beginTransaction();   //手动设置开始事务
		for(int n=0; n<arWord.size(); n++) {
			WordInfo word = arWord.get(n);
			database.delete("W", "W=?", new String[] {word.Word});
			database.execSQL(sql, new Object[] {word.Word, word.Explain, word.Index, word.LearnType});
		}
		database.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
		database.endTransaction();        //处理完成
	}

	//添加进度
	public void addCurrectWord(String word, String explain, int index, int learntype) {
		if (database == null || !database.isOpen()) {
			return;
		}

		//执行数据库操作
		database.delete("W", "W=?", new String[] {word});
		String time = Function.getCurrectTime();
		String sql = "insert into W(W,E,I,T,D) values(?,?,?,?,?)";
		database.execSQL(sql, new Object[] {word, explain, index, learntype, time});
	}
	public void addCurrectWord(String word, String explain, int index, int learntype,String date) {
		if (database == null || !database.isOpen()) {
			return;
		}

		//执行数据库操作
		database.delete("W", "W=?", new String[] {word});
		String sql = "insert into W(W,E,I,T,D) values(?,?,?,?,?)";
		database.execSQL(sql, new Object[] {word, explain, index, learntype,date});
	}

	//----------------需要重新学习的单词----------------
	//添加陌生单词
	public void addUnfamiliarWord(String word, String explain, int index, int learntype) {
		if (database == null || !database.isOpen()) {
			return;
		}

		//执行数据库操作
		database.delete("F", "W=?", new String[] {word});
		String time = Function.getCurrectTime();
		String sql = "insert into F(W,E,I,T,D) values(?,?,?,?,?)";
		database.execSQL(sql, new Object[] {word, explain, index, learntype, time});
	}
	public void addUnfamiliarWord(String word, String explain, int index, int learntype,String date) {
		if (database == null || !database.isOpen()) {
			return;
		}

		//执行数据库操作
		database.delete("F", "W=?", new String[] {word});
		String sql = "insert into F(W,E,I,T,D) values(?,?,?,?,?)";
		database.execSQL(sql, new Object[] {word, explain, index, learntype, date});
	}

	/**
	 * Looks for an unfinished row (orFinish = 0) in wordRecord; only Word is filled in on a match.
	 * Rows written by addWordRecord carry orFinish 1, so those are not matched.
	 */
	public WordRecordInfo getWordRecord(String word) {
		WordRecordInfo r = new WordRecordInfo();

		if(database==null || !database.isOpen()){
			return r;
		}

		String sql = "select * from wordRecord where word = ? and orFinish = 0";
		Cursor cursor = database.rawQuery(sql, new String[]{word});
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			r.Word = cursor.getString(cursor.getColumnIndex("word"));
		}
		cursor.close();

		return r;
	}

	/**
	 * True when wordRecord holds any row for the word, whatever its orFinish value; false when the
	 * database is not open.
	 */
	public boolean isKnewWord(String word) {
		boolean bResult = false;
		if(database != null && database.isOpen()){
			String sql = "select * from wordRecord where word = ?";
			Cursor cursor = database.rawQuery(sql,new String[]{word});
			bResult =  (cursor.getCount() > 0);
			cursor.close();
		}
		return bResult;
	}

	//----------------取得单词学习数据-----------------------------
	public WordRecordInfo getRecord(String sWord) {
		WordRecordInfo r = new WordRecordInfo();

		if (database == null || !database.isOpen()) {
			return r;
		}

		String sql = "select * from R where W = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{sWord});
		if(cursor.getCount() > 0) {

			cursor.moveToFirst();
			r.Word = cursor.getString(cursor.getColumnIndex("W"));

			r.LS0 = cursor.getInt(cursor.getColumnIndex("LS0"));
			r.LR0 = cursor.getInt(cursor.getColumnIndex("LR0"));
			r.LE0 = cursor.getInt(cursor.getColumnIndex("LE0"));
			r.LT0 = cursor.getInt(cursor.getColumnIndex("LT0"));

			r.LS1 = cursor.getInt(cursor.getColumnIndex("LS1"));
			r.LR1 = cursor.getInt(cursor.getColumnIndex("LR1"));
			r.LE1 = cursor.getInt(cursor.getColumnIndex("LE1"));
			r.LT1 = cursor.getInt(cursor.getColumnIndex("LT1"));

			r.LS2 = cursor.getInt(cursor.getColumnIndex("LS2"));
			r.LR2 = cursor.getInt(cursor.getColumnIndex("LR2"));
			r.LE2 = cursor.getInt(cursor.getColumnIndex("LE2"));
			r.LT2 = cursor.getInt(cursor.getColumnIndex("LT2"));

			r.LS3 = cursor.getInt(cursor.getColumnIndex("LS3"));
			r.LR3 = cursor.getInt(cursor.getColumnIndex("LR3"));
			r.LE3 = cursor.getInt(cursor.getColumnIndex("LE3"));
			r.LT3 = cursor.getInt(cursor.getColumnIndex("LT3"));
		}
		cursor.close();

		return r;
	}

	/**
	 * Maps each word's record under the lowercased word and skips records for which isEmpty() is
	 * true. Words differing only in case share one key, and the later one overwrites, e.g. "Apple"
	 * then "apple" keep the record of "apple".
	 */
	public Map<String, Object> getRecord(ArrayList<WordInfo> arWord) {
		Map<String, Object> map = new HashMap<String, Object>();

		//对数据进行遍历
		for(int n=0; n<arWord.size(); n++) {
			WordInfo vocabWord = arWord.get(n);
			WordRecordInfo record = this.getRecord(vocabWord.Word);
			if(!record.isEmpty()) {
				map.put(vocabWord.Word.toLowerCase(), record);
			}
		}

		return map;
	}

	//----------------添加单词学习数据----------------
	public void addLearnRecord(String word, int ls0, int le0, int lr0, int lt0, int ls1, int le1, int lr1, int lt1,
									  int ls2, int le2, int lr2, int lt2,int ls3, int le3, int lr3, int lt3) {
		if(database==null || !database.isOpen()){
			return;
		}

		//统计数据
		if(!database.isExists("R", "W=?", new String[] {word})){
			String sql = "insert into R(W,LS0,LR0,LE0,LT0,LS1,LR1,LE1,LT1,LS2,LR2,LE2,LT2,LS3,LR3,LE3,LT3) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, new Object[] {word, ls0, lr0, le0, lt0, ls1, lr1, le1, lt1, ls2, lr2, le2, lt2,ls3,lr3,le3,lt3});
		}else{
			String sql = "update R set LS0=?,LR0=?,LE0=?,LT0=?,LS1=?,LR1=?,LE1=?,LT1=?,LS2=?,LR2=?,LE2=?,LT2=?,LS3=?,LR3=?,LE3=?,LT3=? where W=?";
			database.execSQL(sql, new Object[] {ls0, lr0, le0, lt0, ls1, lr1, le1, lt1, ls2, lr2, le2, lt2,ls3,lr3,le3,lt3, word});
		}
	}

	/**
	 * Replaces the word's wordRecord row with the given score, orFinish set to 1 and the current
	 * time.
	 */
	public void addWordRecord(String word,int score){
		if(database==null || !database.isOpen()){
			return;
		}
		database.delete("wordRecord","word=?",new String[]{word});
		String time = Function.getCurrectTime();
		String sql = "insert into wordRecord(word,score,orFinish,dateTime) " + "values(?,?,?,?)";
		database.execSQL(sql,new Object[]{word,score,1,time});
	}

	/**
	 * Updates only the counter set chosen by type, rewriting the column names through replaceSql.
	 * On a new word: PASS stores the state, LR=1 and the seconds; IKNEW stores only the state; any
	 * other state stores LE=1 and LT=0. On an existing row: PASS adds 1 to LR and stores the
	 * seconds; IKNEW sets LE to 0 and stores the seconds; any other state resets LR and LT to 0
	 * and adds 1 to LE. Example: type 2, PASS on an existing row runs "update R set
	 * LS2=?,LR2=LR2+1,LT2=? where W=?".
	 */
	public void addLearnRecord(String word, int type, int learnSeconds,int state) {
		if(database==null || !database.isOpen()){
			return;
		}

		//统计数据
		if(!database.isExists("R", "W=?",
				new String[] {word})) {
			//第一次记忆
			if(state==STATETYPE_PASS){
				String sql = this.replaceSql("insert into R(W,LS0,LR0,LT0) " + "values(?,?,?,?)",type);
				database.execSQL(sql, new Object[]{word, state, 1, learnSeconds});
			}else if(state==STATETYPE_IKNEW){
				String sql = this.replaceSql("insert into R(W,LS0) " + "values(?,?)",type);
				database.execSQL(sql, new Object[]{word, state});
			}else{
				String sql = this.replaceSql("insert into R(W,LS0,LE0,LT0) " + "values(?,?,?,?)",type);
				database.execSQL(sql, new Object[]{word, state, 1, 0});
			}
		}else if(state==STATETYPE_PASS) {
			String sql = this.replaceSql("update R set LS0=?,LR0=LR0+1,LT0=? where W=?",type);
			database.execSQL(sql, new Object[]{state, learnSeconds, word});
		}else if(state==STATETYPE_IKNEW){
			String sql = this.replaceSql("update R set LS0=?,LE0=0,LT0=? where W=?",type);
			database.execSQL(sql,new Object[]{state,learnSeconds,word});
		}else {
			String sql = this.replaceSql("update R set LS0=?,LR0=0,LE0=LE0+1,LT0=0 where W=?",type);
			database.execSQL(sql,new Object[]{state, word});
		}

	}

	//添加需要重新记忆的单词
	public void addRelearnWord(String word) {
		if(database==null || !database.isOpen()) {
			return;
		}

		//执行数据库操作
		database.delete("D","W=?",new String[]{word});
		String time = Function.getCurrectTime();
		String sql = "insert into D(W,D) values(?,?)";
		database.execSQL(sql,new Object[]{word,time});
	}
	//----------------删除相关数据----------------
	//删除一个需要重新记忆的单词
	public void removeRelearnWord(String word) {
		if(database==null || !database.isOpen()) {
			return;
		}

		//执行数据库操作
		database.delete("D","W=?",new String[]{word});
	}
	//删除一个陌生的单词
	public void removeUnfamiliarWord(String word) {
		if(database==null || !database.isOpen()) {
			return;
		}

		//执行数据库操作
		database.delete("F","W=?",new String[]{word});
	}

	//替换SQL中列名LS0、LR0、LE0、LT0的序号
	private String replaceSql(String sql,int type){
		sql = sql.replaceAll("(L[SRET])0","$1"+Integer.toString(type));
		return sql;
	}

	//删除已掌握的单词
	public void removeWordRecord(String word){
		if(database==null || !database.isOpen()){
			return;
		}

		database.delete("wordRecord","word=?",new String[]{word});
	}

	//删除已经学习过的单词统计
	public void removeRecord(String word) {
		if(database == null || !database.isOpen()){
			return;
		}
		database.delete("R", "W=?", new String[] {word});
	}

	//删除记住的当前学习单词
	public void removeWord(String word){
		if(database==null || !database.isOpen())
			return;
		database.delete("W", "W=?", new String[] {word});
	}

	//清空需要重新记忆的单词数据
	public void removeRelearnWord() {
		if(database==null || !database.isOpen()){
			return;
		}
		database.delete("D");
	}

	/**
	 * With a null or empty date, all F rows are returned; otherwise only rows whose D is greater
	 * than the given text, as SQLite compares them, so the stored date format decides the order.
	 */
	public String getUnfamiliarWord(String date) {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		if(database!=null && database.isOpen()) {
			String sql = "select * from F";
			Cursor cursor;
			if(date==null || date.isEmpty()) {
				cursor = database.rawQuery(sql,null);
			}else {
				sql = sql + " where D > ?";
				cursor = database.rawQuery(sql,new String[]{date});
			}
			//对数据进行遍历
			int count = cursor.getCount();
			if(count>0){
				cursor.moveToFirst();
			}
			for(int i=0;i<count;i++){
				WordInfo s = new WordInfo();
				s.Word = cursor.getString(cursor.getColumnIndex("W"));
				s.Explain = cursor.getString(cursor.getColumnIndex("E"));
				s.Index = cursor.getInt(cursor.getColumnIndex("I"));
				s.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
				String dates = cursor.getString(cursor.getColumnIndex("D"));
				// Values are written into quotes as they stand, numbers included, and Trim runs
				// only after the text is appended, so the output carries the untrimmed column
				// values.
				buf.append("{\"W\":\""+s.Word+"\",\"E\":\""+s.Explain+"\",\"I\":\""+s.Index+"\",\"T\":\""+s.LearnType+"\",\"D\":\""+dates+"\"},");
				s.Trim();
				cursor.moveToNext();
			}
			cursor.close();
		}
		String wordString = buf.toString();
		// A lone "[" means no row was appended and is closed as "[]"; otherwise the trailing comma
		// of the last entry is cut before closing, e.g. "[{...},{...}," becomes "[{...},{...}]".
		if(wordString.equals("[")){
			wordString += "]";
		}else {
			wordString = wordString.substring(0, wordString.length() - 1);
			wordString += "]";
		}
		return wordString;
	}

	/**
	 * Turns every R row into one array entry with all sixteen counters; the single WordRecordInfo
	 * is refilled for each row, so only the appended text keeps each row's values.
	 */
	public String getWordRecord() {
		WordRecordInfo r = new WordRecordInfo();
		StringBuffer buf = new StringBuffer();
		buf.append("[");

		if (database != null && database.isOpen()) {
			String sql = "select * from R";
			Cursor cursor = database.rawQuery(sql, null);

			//对数据进行遍历
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
			}
			for (int n = 0; n < count; n++) {
				r.Word = cursor.getString(cursor.getColumnIndex("W"));

				r.LS0 = cursor.getInt(cursor.getColumnIndex("LS0"));
				r.LR0 = cursor.getInt(cursor.getColumnIndex("LR0"));
				r.LE0 = cursor.getInt(cursor.getColumnIndex("LE0"));
				r.LT0 = cursor.getInt(cursor.getColumnIndex("LT0"));

				r.LS1 = cursor.getInt(cursor.getColumnIndex("LS1"));
				r.LR1 = cursor.getInt(cursor.getColumnIndex("LR1"));
				r.LE1 = cursor.getInt(cursor.getColumnIndex("LE1"));
				r.LT1 = cursor.getInt(cursor.getColumnIndex("LT1"));

				r.LS2 = cursor.getInt(cursor.getColumnIndex("LS2"));
				r.LR2 = cursor.getInt(cursor.getColumnIndex("LR2"));
				r.LE2 = cursor.getInt(cursor.getColumnIndex("LE2"));
				r.LT2 = cursor.getInt(cursor.getColumnIndex("LT2"));

				r.LS3 = cursor.getInt(cursor.getColumnIndex("LS3"));
				r.LR3 = cursor.getInt(cursor.getColumnIndex("LR3"));
				r.LE3 = cursor.getInt(cursor.getColumnIndex("LE3"));
				r.LT3 = cursor.getInt(cursor.getColumnIndex("LT3"));

				buf.append("{\"W\":\""+r.Word+"\",\"LS0\":\""+r.LS0+"\",\"LR0\":\""+r.LR0+"\",\"LE0\":\""+r.LE0+"\",\"LT0\":\""+r.LT0+"\"," +
						"\"LS1\":\""+r.LS1+"\",\"LR1\":\""+r.LR1+"\",\"LE1\":\""+r.LE1+"\",\"LT1\":\""+r.LT1+"\"," +
						"\"LS2\":\""+r.LS2+"\",\"LR2\":\""+r.LR2+"\",\"LE2\":\""+r.LE2+"\",\"LT2\":\""+r.LT2+"\"," +
						"\"LS3\":\""+r.LS3+"\",\"LR3\":\""+r.LR3+"\",\"LE3\":\""+r.LE3+"\",\"LT3\":\""+r.LT3+"\"},");
				cursor.moveToNext();
			}
			cursor.close();
		}
		String wordString = buf.toString();
		if(wordString.equals("[")){
			wordString += "]";
		}else {
			wordString = wordString.substring(0, wordString.length() - 1);
			wordString += "]";
		}
		return wordString;
	}

	/**
	 * Same date filter as getUnfamiliarWord, applied to table D, and each entry carries only W and
	 * D.
	 */
	public String getRelearnWord(String date) {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		if(database!=null && database.isOpen()) {
			//执行数据库操作
			String sql = "select * from D";
			Cursor cursor;
			if(date==null || date.isEmpty()) {
				cursor = database.rawQuery(sql,null);
			}else {
				sql = sql + " where D > ?";
				cursor = database.rawQuery(sql,new String[]{date});
			}

			//对数据进行遍历
			int count = cursor.getCount();
			if(count>0){
				cursor.moveToFirst();
			}
			for(int i=0;i<count;i++){
				String Word = cursor.getString(cursor.getColumnIndex("W"));
				String dates = cursor.getString(cursor.getColumnIndex("D"));
				buf.append("{\"W\":\""+Word+"\",\"D\":\""+dates+"\"},");
				cursor.moveToNext();
			}
			cursor.close();
		}
		String wordString = buf.toString();
		if(wordString.equals("[")){
			wordString += "]";
		}else {
			wordString = wordString.substring(0, wordString.length() - 1);
			wordString += "]";
		}
		return wordString;
	}

	/**
	 * Same rows as loadCurrectWord, plus the D column, returned as array text; here Trim runs
	 * before the entry is appended, so the text holds the trimmed values.
	 */
	public String getLoadCurrectWord(){
		StringBuffer buf =new StringBuffer();
		buf.append("[");
		if (database != null && database.isOpen()) {
			//执行数据库操作
			String sql = "select * from W";
			Cursor cursor = database.rawQuery(sql,null);

			//对数据进行遍历
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
			}
			for(int n=0;n<count;n++) {
				WordInfo word = new WordInfo();
				word.Word = cursor.getString(cursor.getColumnIndex("W"));
				word.Explain = cursor.getString(cursor.getColumnIndex("E"));
				word.Index = cursor.getInt(cursor.getColumnIndex("I"));
				word.LearnType = cursor.getInt(cursor.getColumnIndex("T"));
				String dates = cursor.getString(cursor.getColumnIndex("D"));
				word.Trim();
				buf.append("{\"W\":\""+word.Word+"\",\"E\":\""+word.Explain+"\",\"I\":\""+word.Index+"\",\"T\":\""+word.LearnType+"\",\"D\":\""+dates+"\"},");
				cursor.moveToNext();
			}
			cursor.close();
		}
		String wordString = buf.toString();
		if(wordString.equals("[")){
			wordString += "]";
		}else {
			wordString = wordString.substring(0, wordString.length() - 1);
			wordString += "]";
		}
		return wordString;
	}
	//----------------end----------------
}
