/*
 * Holds app-wide state: a static application context, the config, function, dictionary and
 * new-word objects, and the maps for the current word-learning session. onCreate sets the context
 * and starts the image loader. Init must run before config, function, dict or newword are used,
 * since they stay null until then. Word learning runs setWordList, then getCurrectLearnWordList to
 * rebuild the maps, then getNextLearnWord to step through them.
 */
package com.melvaren.le.application;

import Global.Config;
import Global.Dictionary;
import Global.Function;
import Global.NewWord;
import Global.WordInfo;
import Global.WordRecord;
import Global.WordRecordInfo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全局数据管理
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate, so it is null until the application object has been created.
	 */
	public static Context appContext;

	public Config config = null; // 配置读取
	public Function function = null; // 公共函数
	public Dictionary dict = null; // 词典
	public NewWord newword = null; // 生词本

	// 当前课的单词学习：还没学会的单词及其学习记录
	public Map<String, WordInfo> mapCurrectLearnWord = new LinkedHashMap<String, WordInfo>();
	/**
	 * Keyed by the same word string as mapCurrectLearnWord; both maps keep insertion order, so
	 * learning follows the order of the word list.
	 */
	public Map<String, WordRecordInfo> mapCurrectWordRecord = new LinkedHashMap<String, WordRecordInfo>();
	private ArrayList<WordInfo> wordList = new ArrayList<WordInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	// 初始化全局数据，词库在首次运行拷贝完成后才能打开
	public void Init() {
		// Each pair is created only while its first member is null, so repeated calls keep the
		// existing objects.
		if (config == null) {
			config = new Config(getApplicationContext());
			function = new Function();
		}
		if (dict == null) {
			dict = new Dictionary();
			newword = new NewWord();
		}
	}

	//----------------单词学习----------------
	public void setWordList(ArrayList<WordInfo> list) {
		wordList = list;
	}

	// 用单词表重建要学的单词和它们的学习记录
	public void getCurrectLearnWordList() {
		// Both maps are cleared first so words from an earlier list do not remain; a word repeated
		// in the list keeps its first position but takes the later WordInfo.
		mapCurrectLearnWord.clear();
		mapCurrectWordRecord.clear();
		WordRecord record = new WordRecord();
		for (WordInfo word : wordList) {
			mapCurrectLearnWord.put(word.Word, word);
			mapCurrectWordRecord.put(word.Word, record.getRecord(word.Word));
		}
	}

	// 当前单词之后的下一个要学的单词，学完一轮从头开始；没有要学的返回 null
	public WordInfo getNextLearnWord(WordInfo current) {
		if (mapCurrectLearnWord.isEmpty()) {
			return null;
		}
		ArrayList<WordInfo> words = new ArrayList<WordInfo>(mapCurrectLearnWord.values());
		// Example: with words a, b, c and current c, the match is at index 2 and (2 + 1) % 3 gives
		// 0, so a comes next; a null or unknown current falls through to the first word.
		for (int i = 0; current != null && i < words.size(); i++) {
			if (words.get(i).Word.equals(current.Word)) {
				return words.get((i + 1) % words.size());
			}
		}
		return words.get(0);
	}

	//----------------图片显示选项----------------
	private static DisplayImageOptions imageOptions() {
		// Each call builds a new options object that caches in memory and on disk and decodes as
		// RGB_565, two bytes per pixel with no alpha channel.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 书籍封面
	public static DisplayImageOptions initDisplayBookImageOption() {
		return imageOptions();
	}

	// 头像
	public static DisplayImageOptions initDisplayImageOptions() {
		return imageOptions();
	}

	// 课程图片
	public static DisplayImageOptions initLessonImageOptionLesson() {
		return imageOptions();
	}

	// 课程背景
	public static DisplayImageOptions initLessonImageBackground() {
		return imageOptions();
	}

	// 作业图片
	public static DisplayImageOptions homeworkImageOptionLesson() {
		return imageOptions();
	}
}
