/*
 * Keeps the app's settings and cached JSON in Android SharedPreferences, spread over named
 * preference files such as "user_info", "info", "book_info" and "learn_info". Each setter opens
 * its file, writes one key and commits synchronously, and each getter returns a fixed default when
 * the key is absent. Methods taking a type, id or groupId use it directly as the key, so callers
 * sharing a file share one key space. Only the UserFirst pair goes to an XML file through
 * DOMXmlTool. clearData wipes just "user_info" and "info", leaving book, lesson, learning and
 * display settings in place.
 */
package Global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melvaren.le.tools.DOMXmlTool;

public class Config {
	Context context = null;

	public Config(Context c) {
		context = c;
	}

	/**
	 * Writes a "#" after every element, e.g. {"a","b"} is stored as "a#b#". A null or empty array
	 * writes nothing, so the previous value stays. An element that itself contains "#" comes back
	 * split in two.
	 */
	public void setOrganization(String type, String[] s) {
		String regularEx = "#";
		String str = "";
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		if (s != null && s.length > 0) {
			for (String string : s) {
				str += string;
				str += regularEx;
			}
			Editor et = sp.edit();
			et.putString(type, str);
			et.commit();
		}

	}

	public String[] getOrganization(String type) {
		String regularEx = "#";
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String str = sp.getString(type, "");
		// String.split drops trailing empty strings, so "a#b#" reads back as {"a","b"}; a missing
		// key gives "", which splits into a one-element array holding "" rather than an empty
		// array.
		return str.split(regularEx);
	}

	/**
	 * 保存用户信息json
	 * */
	public void setUserInfo(String type, String license) {
		// Same "user_info" file as the classmate, group and chat caches, so type must not collide
		// with the ids used there; license must be non-null because toString is called on it.
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(type, license.toString());
		editor.commit();
	}

	/**
	 * 获取用户信息json
	 * */
	public String getUserInfo(String type) {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String jsonString = info.getString(type, "");
		return jsonString;
	}

	public void setId(String type, boolean value) {
		// "book_info" holds both these flags and the book names, keyed by the caller's type; getId
		// reports false for any key never set.
		SharedPreferences info = context.getSharedPreferences("book_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(type, value);
		editor.commit();
	}

	public boolean getId(String type) {
		SharedPreferences info = context.getSharedPreferences("book_info", Context.MODE_PRIVATE);
		return info.getBoolean(type, false);
	}

	/**
	 * 保存书名
	 * */
	public void setBookName(String type, String value) {
		SharedPreferences info = context.getSharedPreferences("book_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(type, value.toString());
		editor.commit();
	}

	/**
	 * 获取书名
	 * */
	public String getBookName(String type) {
		SharedPreferences info = context.getSharedPreferences("book_info", Context.MODE_PRIVATE);
		// Falls back to a fixed book title when type has no stored name.
		return info.getString(type, "新概念英语第一册");
	}

	/**
	 * *保存正在学习的次课的id
	 */
	public void setLessonID(String value) {
		// "Lesson_info" is a separate file from the "lesson_info" used by getLesson and the score
		// methods, because preference file names are case-sensitive.
		SharedPreferences info = context.getSharedPreferences("Lesson_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString("LessonId", value.toString());
		editor.commit();
	}

	/**
	 * 获取当前正在学习的次课的id
	 * */
	public String getLessonID() {
		SharedPreferences info = context.getSharedPreferences("Lesson_info", Context.MODE_PRIVATE);
		return info.getString("LessonId", "nce1001"); // 刚开始的时候
																	// 第一次课就为nce1001
	}

	public void setClassMateMaillist(String type, String json) {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(type, json);
		editor.commit();
	}

	public String getClassMateMaillist(String type) {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Returns null, not "", when nothing is cached, unlike getUserInfo on the same file.
		return info.getString(type, null);
	}

	public void setGroupDetails(String groupId, String json) {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(groupId, json);
		editor.commit();
	}

	public String getGroupDetails(String groupId) {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return info.getString(groupId, null);
	}

	/**
	 * Stored under the fixed key "Groups" in "user_info", so a group or chat id equal to "Groups"
	 * would overwrite it.
	 */
	public void setGroups(String json) {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString("Groups", json);
		editor.commit();
	}

	public String getGroups() {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return info.getString("Groups", null);
	}

	public void setSingleChat(String id, String json) {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(id, json);
		editor.commit();
	}

	public String getSingleChat(String id) {
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return info.getString(id, null);
	}

	/**
	 * 是不是第一次登录
	 */
	public void setUserFirst(int num) {
		// This method and getUserFirst both use the result of getAttrData("UserID") as the
		// attribute key in the same XML document, so they stay paired only while that lookup
		// resolves the same way; num is stored as decimal text, e.g. 1 becomes "1".
		DOMXmlTool domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		domXmlTool.addAttrData(domXmlTool.getAttrData("UserID"), num + "");
	}

	public String getUserFirst() {

		DOMXmlTool domXmlTool = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		return domXmlTool.getAttrData(domXmlTool.getAttrData("UserID"));
	}

	/**
	 * 保存用户类型
	 */
	public void setType(String type, String value) {
		// "info" also holds the selected book under "NCE", so type must not be "NCE"; clearData
		// empties this file.
		SharedPreferences info = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(type, value);
		editor.commit();
	}

	/**
	 * 获取用户类型
	 */
	public String getType(String type) {
		SharedPreferences info = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		return info.getString(type, null);
	}

	/**
	 * 学习时是否播放背景音
	 */
	public void setPlayBackgroundSound(boolean value) {
		// Background sound has its own "background" file and "sound" key; getPlayBackgroundSound
		// reads true until this is called.
		SharedPreferences info = context.getSharedPreferences("background", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean("sound", value);
		editor.commit();
	}

	public void setSelectBook(String type) {
		SharedPreferences info = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString("NCE", type);
		editor.commit();
	}

	/**
	 * 获取选中的书
	 */
	public String getSelectBook() {
		SharedPreferences info = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		// The default "NCE1001" differs in case from getLessonID's "nce1001" and lives in another
		// file, so the two values are not interchangeable.
		return info.getString("NCE", "NCE1001");
	}

	/**
	 * 清除本地的数据
	 */
	public void clearData() {
		SharedPreferences info1 = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences info2 = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		// Each clear is committed on its own, so if the second commit fails the first file stays
		// cleared.
		info1.edit().clear().commit();
		info2.edit().clear().commit();
	}

	/**
	 * 将用户所学习的课本的名称保存起来
	 */
	public void setLearnBookFile(String value) {
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString("bookFile", value.toString());
		editor.commit();
	}

	/**
	 * 将用户所学习的课本的名称读取出
	 */
	public String getLearnBookFile() {
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		// "learn_info" also holds trainingTimes, the show flags and every key passed to getNum and
		// getIsBoolean, so those keys must avoid "bookFile", "trainingTimes" and the "show..."
		// names.
		return info.getString("bookFile", "dxyy/dxyysich");
	}

	public void setShowSplash(boolean value) {
		SharedPreferences info = context.getSharedPreferences("show_splash", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean("show", value);
		editor.commit();
	}

	public boolean getShowSplash() {
		SharedPreferences info = context.getSharedPreferences("show_splash", Context.MODE_PRIVATE);
		// Both the splash flag and the toast flag default to true, so they stay on until
		// explicitly turned off.
		return info.getBoolean("show", true);
	}

	public void setShowToast(boolean value) {
		SharedPreferences info = context.getSharedPreferences("show_toast", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean("show", value);
		editor.commit();
	}

	public boolean getShowToast() {
		SharedPreferences info = context.getSharedPreferences("show_toast", Context.MODE_PRIVATE);
		return info.getBoolean("show", true);
	}

	public boolean getPlayBackgroundSound() {
		SharedPreferences info = context.getSharedPreferences("background", Context.MODE_PRIVATE);
		return info.getBoolean("sound", true);
	}

	/**
	 * 设置语音类型
	 */
	public void setSpeechType(int value) {
		SharedPreferences info = context.getSharedPreferences("speech_type", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt("type", value);
		editor.commit();
	}
	/**
	 * 获取语音类型
	 * */
	public int getSpeechType() {
		SharedPreferences info = context.getSharedPreferences("speech_type", Context.MODE_PRIVATE);
		// An unset speech type reads as 0.
		return info.getInt("type", 0);
	}
	
	public void setWordType(String value) {
		SharedPreferences info = context.getSharedPreferences("word_type", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString("word", value);
		editor.commit();
	}
	
	public String getWordType() {
		SharedPreferences info = context.getSharedPreferences("word_type", Context.MODE_PRIVATE);
		// The word type is kept as text with default "0", not as an int like the speech type.
		return info.getString("word", "0");
	}
	
	public void setFirstIn(int value) {
		SharedPreferences info = context.getSharedPreferences("first_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt("firstIn", value);
		editor.commit();
	}
	
	/**
	 * getInt's int result is boxed into the declared Integer; an unset value gives 0.
	 */
	public Integer getFirstIn() {
		SharedPreferences info = context.getSharedPreferences("first_info", Context.MODE_PRIVATE);
		return info.getInt("firstIn", 0);
	}
	
	
	/**
	 * 获取遗忘时间
	 * */
	public int getForgetSeconds()
	{
		SharedPreferences info = context.getSharedPreferences("forget_seconds", Context.MODE_PRIVATE);
		return info.getInt("seconds", 10);
	}
	
	/**
	 * 设置遗忘时间
	 * */
	public void setForgetSeconds(int time, int value) 
	{
		// value is what getForgetSeconds returns afterwards; before any call it returns 10.
		SharedPreferences info = context.getSharedPreferences("forget_seconds", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt("seconds", value);
		editor.commit();
	}
	
	/**
	 * 获取重学次数,默认1
	 * */
	public int getLearnTimes()
	{
		SharedPreferences info = context.getSharedPreferences("learn_times", Context.MODE_PRIVATE);
		// The relearn count lives in its own "learn_times" file and defaults to 1, while the
		// training count in "learn_info" defaults to 3.
		return info.getInt("times", 1);
	}
	
	/**
	 * 设置重学次数
	 * */
	public void setLearnTimes(int value) 
	{
		SharedPreferences info = context.getSharedPreferences("learn_times", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt("times", value);
		editor.commit();
	}
	
	public void setFinishTrainning(boolean value) 
	{
		SharedPreferences info = context.getSharedPreferences("finish_trainning", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean("finish", value);
		editor.commit();
	}
	
	public boolean getFinishTrainning()
	{
		SharedPreferences info = context.getSharedPreferences("finish_trainning", Context.MODE_PRIVATE);
		// Unlike most flags here, this one defaults to true.
		return info.getBoolean("finish", true);
	}

	/**
	 * 获取训练次数，默认3
	 * */
	public int getTrainingTimes()
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		return info.getInt("trainingTimes", 3);
	}
	
	/**
	 * 设置训练次数
	 * */
	public void setTrainingTimes(int value) 
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt("trainingTimes", value);
		editor.commit();
	}
	
	/**
	 * 获取指定类型的计数，默认0
	 * */
	public int getNum(String type)
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		// type is a raw key in "learn_info", and a counter never set reads 0;
		// setNum("trainingTimes", 5) would also make getTrainingTimes return 5.
		return info.getInt(type, 0);
	}
	
	/**
	 * 设置指定类型的计数
	 * */
	public void setNum(String type,int value) 
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt(type, value);
		editor.commit();
	}
	
	/**
	 * 获取指定类型的开关，默认false
	 * */
	public boolean getIsBoolean(String type)
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		return info.getBoolean(type, false);
	}
	
	/**
	 * 设置指定类型的开关
	 * */
	public void setIsBoolean(String type, boolean show) 
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(type, show);
		editor.commit();
	}
	
	/**
	 * 获取是否显示翻译
	 * */
	public boolean getLearnShowTransform()
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		// The key string "showTansform" must be kept exactly as written in both getter and setter,
		// or values saved earlier stop being found.
		return info.getBoolean("showTansform", false);
	}
	
	/**
	 * 设置是否显示翻译
	 * */
	public void setLearnShowTransform( boolean show) 
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean("showTansform", show);
		editor.commit();
	}
	
	/**
	 * 获取是否显示同义词
	 * */
	public boolean getLearnShowTongYiCi()
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		return info.getBoolean("showTongYiCi", false);
	}
	
	/**
	 * 设置是否显示同义词
	 * */
	public void setLearnShowTongYiCi( boolean show) 
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean("showTongYiCi", show);
		editor.commit();
	}
	
	/**
	 * 获取是否显示反义词
	 * */
	public boolean getLearnShowFanYiCi()
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		return info.getBoolean("showFanYiCi", false);
	}
	
	/**
	 * 设置是否显示反义词
	 * */
	public void setLearnShowFanYiCi( boolean show) 
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean("showFanYiCi", show);
		editor.commit();
	}
	
	/**
	 * 获取是否显示同语言释义
	 * */
	public boolean getLearnShowSameLanExplain()
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		return info.getBoolean("showSameLanExplain", false);
	}
	
	/**
	 * 设置是否显示同语言释义
	 * */
	public void setLearnShowSameLanExplain( boolean show) 
	{
		SharedPreferences info = context.getSharedPreferences("learn_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean("showSameLanExplain", show);
		editor.commit();
	}
	
	public String getLesson() {
		SharedPreferences info = context.getSharedPreferences("lesson_info", Context.MODE_PRIVATE);
		// Book-structure JSON; returns null when none has been cached.
		return info.getString("LessonJson", null);
	}
	
	public void setLesson(String bookStructure) {
		SharedPreferences info = context.getSharedPreferences("lesson_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString("LessonJson", bookStructure);
		editor.commit();
	}
	/**
	 * 存贮广告信息
	 * */
	public void setADJson(String json, String type) 
	{
		// The "ad" file is keyed by type; note that the setter takes json before type.
		SharedPreferences info = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(type, json);
		editor.commit();
	}
	/**
	 * 读取广告信息
	 * */
	public String getADJson(String type) {
		SharedPreferences info = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
		return info.getString(type, null);
	}
	
	/**获取已学单词的排序类型*/
	public int getKnewWordSortType() {
		SharedPreferences info = context.getSharedPreferences("sort_info", Context.MODE_PRIVATE);
		// Defaults differ: known words sort with type 1 and new words with type 0 until set.
		return info.getInt("knewword", 1);
	}
	
	/**设置已学单词的排序类型*/
	public void setKnewWordSortType(int value) {
		SharedPreferences info = context.getSharedPreferences("sort_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt("knewword", value);
		editor.commit();
	}
	
	/**获取生词的排序类型*/
	public int getNewWordSortType() {
		SharedPreferences info = context.getSharedPreferences("sort_info", Context.MODE_PRIVATE);
		return info.getInt("newword", 0);
	}
	/**设置生词的排序类型*/
	public void setNewWordSortType(int value) {
		SharedPreferences info = context.getSharedPreferences("sort_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt("newword", value);
		editor.commit();
	}
	
	/**保存学习的测试分数*/
	public void setScore(String type, String json, String userId) {
		// The key is userId followed by type, e.g. userId "u1" and type "test" give "u1test".
		// getScore takes (userId, type) while setScore takes (type, json, userId), so callers must
		// watch the argument order; pairs that concatenate to the same string, like ("u1","0") and
		// ("u10",""), share one entry.
		SharedPreferences info = context.getSharedPreferences("lesson_info", Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(userId + type, json);
		editor.commit();
	}
	
	/**获取学习的测试分数*/
	public String getScore(String userId, String type) {
		SharedPreferences info = context.getSharedPreferences("lesson_info", Context.MODE_PRIVATE);
		return info.getString(userId + type, null);
	}
	
}
