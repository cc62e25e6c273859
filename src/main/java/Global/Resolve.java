/*
 * Turns JSON strings, local JSON files and speech-evaluation Result objects into the app's model
 * objects, and looks words up in the application dictionary. Most file-based parsers read the
 * whole file as UTF-8 into one string and parse it with org.json. They pass many fields through
 * JniFunc before setting them, and return null when the file is absent or parsing fails. The
 * string-based list parsers instead catch the error and return whatever they had filled. The
 * "UserID" attribute read by getBookType, RecordMap and the returnPath overloads is one of those
 * ResolveLoginUser writes through DOMXmlTool.
 */
package Global;

import Utils.AllBook;
import Utils.AllCourseTypeUtil;
import Utils.ClassLessonUtil;
import Utils.ClassMainTypeUtil;
import Utils.ClassTypeUtil;
import Utils.CourseContent;
import Utils.CourseTypeUtil;
import Utils.GrammarUtil;
import Utils.GsonUtils;
import Utils.Lesson;
import Utils.PictureWordUtil;
import Utils.ReadingEntitiesUtils;
import Utils.ReadingTopicUtils;
import Utils.SentenceUtil;
import Utils.TopicCont;

import android.content.Context;

import com.iflytek.ise.result.Result;
import com.galrator.beans.Book;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析
 * 
 */
public class Resolve {
	/**
	 * Holds no state; initReadingJson is the only member that needs an instance, all others are
	 * static.
	 */
	public Resolve() {

	}

	// 判断为null或者""的情况
	private static String isNull(String s) {
		return (s == null || "".equals(s)) ? "未填写" : s;
	}

	// 阅读json解析返回ReadingEntitiesUtils类
	public ReadingEntitiesUtils initReadingJson(String str ,int index) {
		// Builds one ReadingEntitiesUtils from entities[index]. Content, section and type are
		// copied, and count only for type "filling". Each inner array of topic becomes one
		// ReadingTopicUtils holding one TopicCont per string, e.g. topic [["A","B"],["C"]] gives
		// two topics with two and one options.
		List<ReadingTopicUtils> topics = new ArrayList<ReadingTopicUtils>();
		List<TopicCont> options;
		ReadingEntitiesUtils readingUtil = new ReadingEntitiesUtils();
		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonarray = jsonObject.getJSONArray("entities");
			// Returns null only when index equals the entity count. A larger index throws, and the empty
			// readingUtil is returned. Any parse failure returns whatever fields were set before
			// it.
			if(index==jsonarray.length()){
				readingUtil=null;
			}else{
			JSONObject jobject = jsonarray.getJSONObject(index);
			String content=jobject.getString("content");
			// 文章内容
			if (content!=null&&jobject.getString("content")!="") {
				readingUtil.setContent(jobject.getString("content"));
			}
			readingUtil.setSection(jobject.getString("section"));
			// 阅读题型
			readingUtil.setType(jobject.getString("type"));
			// The comparison is case-sensitive; any other type leaves count unset on the result.
			if (jobject.getString("type").equals("filling")) {
				// 阅读填空题个数
				readingUtil.setCount(jobject.getString("count"));
			}
			// 阅读题选项
			JSONArray jsonarray1 = jobject.getJSONArray("topic");
			// Each element of topic must itself be an array. A plain string there makes
			// getJSONArray throw, and because setTopics runs after this loop, the result then has
			// no topics at all.
			for (int j = 0; j < jsonarray1.length(); j++) {
				ReadingTopicUtils topic = new ReadingTopicUtils();
				JSONArray jsonarray2 = jsonarray1.getJSONArray(j);
				options = new ArrayList<TopicCont>();
				for (int k = 0; k < jsonarray2.length(); k++) {
					TopicCont cons = new TopicCont();
					cons.setCon(jsonarray2.getString(k));
					options.add(cons);
				}
				topic.setTopicConts(options);
				topics.add(topic);
			}
			readingUtil.setTopics(topics);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readingUtil;
	}

	// 去掉标点符号和空格
	public static String format(String str) {
		// The class covers ASCII punctuation, their full-width forms and the plain space; tabs are
		// not removed. Letters, digits, underscore, backslash and the ASCII apostrophe and double
		// quote survive, so "don't!" becomes "don't".
		String regEx = "[`~!@#$%^&*()+=|{}:,\\[\\].<>/?~！@#￥%……& ;*（）——+|{}【】‘；：”“’。，、？|-]";
		return str.replaceAll(regEx, "");
	}

	// 以给定单词为键,直接取其对应的分数（发音评测结果）
	public static float initMap(Map<String, String> WordJSON, String Word) {
		// Word must be non-null, since toLowerCase runs outside the try. The lookup key is the
		// lower-cased word passed through format, the same normalisation ResolveResultMap uses for
		// its keys, e.g. "Hello," looks up "hello". The score stays -1 when the key is absent or
		// its value is not a number, because parseFloat then throws and the exception is
		// swallowed.
		Word = Word.toLowerCase();
		float score = -1;
		try {
			if (format(Word) != null && format(Word) != "") {
				String json = WordJSON.get(format(Word));
				score = Float.parseFloat(json);
			} else {
				score = -2;
			}
		} catch (Exception e) {
		}
		return score;
	}

	// 判断map里面是否有这个单词
	public static boolean isMaps(int Word, Map<Integer, Map<String,Float>> WordJSON) {
		// True only when the int key, boxed to Integer, maps to a non-null inner map; a key stored
		// with a null value counts as absent.
		boolean found = false;
		try {
			Map<String, Float> json = WordJSON.get(Word);
			if(json!=null){
				found=true;
			}
		} catch (Exception e) {
		}
		return found;
	}
	
	// 判断map里面是否有这个单词
	public static boolean isMaps(String Word, Map<String, Map<String, Float>> WordJSON) {
		// Same test keyed by the word string as given, with no lower-casing or format applied, so
		// callers must pass the key exactly as stored.
		boolean found = false;
		try {
			Map<String, Float> json = WordJSON.get(Word);
			if(json!=null){
				found=true;
			}
		} catch (Exception e) {
		}
		return found;
	}

	// 时间字符串（分:秒.毫秒）转为毫秒
	public static long str2Long(String str) {
		// Expects "m:s" or "m:s.f", e.g. "1:05.250" gives 60000 + 5000 + 250 = 65250. The digits
		// after the dot are added as milliseconds as written, so "1:05.5" gives 65005. Input
		// without ':' makes strArray[1] throw, and nothing here catches it.
		String[] strArray = str.split("\\:");// 分钟和秒 以:分割
		int min = Integer.parseInt(strArray[0]);// 分钟
		int sec = 0;// 秒
		int mill = 0;// 毫秒
		if (strArray[1].contains(".")) { // 是否包含毫秒
			String[] strSec = strArray[1].split("\\.");
			sec = Integer.parseInt(strSec[0]);// 秒
			mill = Integer.parseInt(strSec[1]);// 毫秒
		} else { // 不包含毫秒
			sec = Integer.parseInt(strArray[1]);
		}
		return min * 60 * 1000 + sec * 1000 + mill;
	}

	// 读取文件
	public static String readFileSdcardFile(String fileName) throws IOException {
		// Reads available() bytes in a single read and decodes them as UTF-8. Every exception is
		// caught, printed and answered with an empty string, so the declared IOException does not
		// escape from this body.
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	// 根据不同语法读取相应的句子
	public static List<GrammarUtil> ResolveGrammarJson(String Path, String Name) {
		// Path is parsed as JSON text, not opened as a file. Each object in the Name array yields
		// a GrammarUtil: its sentences come from the example items, with s set as English and e as
		// Chinese, and every value is passed through JniFunc.DecryptOutPara. Errors are swallowed
		// silently and the grammars finished so far are returned.
		List<GrammarUtil> grammars = new ArrayList<GrammarUtil>();
		try {
			JSONObject jsObject = new JSONObject(Path);
			JSONArray array = jsObject.getJSONArray(Name);
			for (int i = 0; i < array.length(); i++) {
				GrammarUtil grammar = new GrammarUtil();
				List<SentenceUtil> s = new ArrayList<SentenceUtil>();
				JSONObject job = array.getJSONObject(i);
				JSONArray arr1 = job.getJSONArray("example");
				for (int y = 0; y < arr1.length(); y++) {
					SentenceUtil sentence = new SentenceUtil();
					JSONObject arr = arr1.getJSONObject(y);
					String english = arr.getString("s");
					english = new JniFunc().DecryptOutPara(english);
					String chinese = arr.getString("e");
					chinese = new JniFunc().DecryptOutPara(chinese);
					sentence.setEn(english);
					sentence.setCn(chinese);
					s.add(sentence);
				}
				// The title is read after the examples, so a failure in any example drops this
				// whole grammar and ends the loop.
				String title = new JniFunc().DecryptOutPara(job
						.getString("type"));

				grammar.setTitle(title);
				grammar.setSentences(s);
				grammars.add(grammar);
			}
		} catch (Exception e) {
		}
		return grammars;
	}

	// 评分结果json解析成map
	public static Map<String, String> ResolveResultMap(Result results) {
		// Returns null for null results. Otherwise it maps each formatted word content, across all
		// sentences, to its total_score as a string. Tokens that format to sil, silv or fil are
		// left out. A word that occurs twice keeps the score of its last occurrence, because put
		// overwrites.
		Map<String, String> json = null;
		if (results != null) {
			json = new HashMap<String, String>();
			for (int i = 0; i < results.sentences.size(); i++) {
				for (int j = 0; j < results.sentences.get(i).words.size(); j++) {
					if (!"sil".equals(format(results.sentences.get(i).words
							.get(j).content))
							&& !"silv".equals(format(results.sentences.get(i).words
									.get(j).content))
							&& !"fil".equals(format(results.sentences.get(i).words
									.get(j).content))) {
						json.put(format(results.sentences.get(i).words.get(j).content), "" + results.sentences.get(i).words.get(j).total_score);
					}
				}
			}
		}
		return json;
	}

	// 评分结果json解析成int
	public static int ResolveResultInt(Result results) {
		// Sums word_count over every sentence, and null results give 0; e.g. sentences with counts
		// 3, 0 and 5 give 8.
		int wordCount = 0;
		if (results != null) {
			for (int i = 0; i < results.sentences.size(); i++) {
				if (results.sentences.get(i).word_count != 0) {
					wordCount += results.sentences.get(i).word_count;
				}
			}
		}
		return wordCount;
	}

	// json解析给定值为键,直接取其对应的整数值
	public static int WordLevel(JSONObject WordJSON, String Word) {
		// Mirrors initMap but reads from a JSONObject and parses an int. -1 comes back when the
		// key is missing, because getString throws JSONException, or when the value is not an
		// integer. Word must be non-null, as toLowerCase is outside the try.
		Word = Word.toLowerCase();
		int level = -1;
		try {
			if (format(Word) != null && format(Word) != "") {
				String json = WordJSON.getString(format(Word));
				level = Integer.parseInt(json);
			}
		} catch (Exception e) {
		}
		return level;
	}

	// 获取某个记录的全部分数返回为map集合
	public static Map<String, String> RecordMap(Context context, Config config,
			DOMXmlTool mxml, String SentenceThumbs) {
		// Looks up the stored score string for the current UserID and the SentenceThumbs key
		// through Config. It then hands that string, with the context, to
		// GsonUtils.StringToMapEntity and returns its result unchanged.
		String Score = config.getScore(mxml.getAttrData("UserID"),
				SentenceThumbs);
		Map<String, String> map = null;
		map = GsonUtils.StringToMapEntity(context, Score);
		return map;
	}

	// 解析出所有书类型
	public static List<AllCourseTypeUtil> getAllCourseTypes(String json, int num) {
		List<AllCourseTypeUtil> courseTypes = new ArrayList<AllCourseTypeUtil>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray keysArray = jsonObject.getJSONArray("keys");
			int j = 0;
			int k = 0;
			// With num == 1, every key from index 1 onward is read. Otherwise, when there are more
			// than 8 keys, only indices 0 to 7 are read. In the remaining case every key from
			// index 1 onward is read.
			if (num == 1) {
				k = 1;
				j = keysArray.length();
			} else if (keysArray.length() > 8) {
				j = 8;
			} else {
				k = 1;
				j = keysArray.length();
			}
			// E.g. with num 2 and 10 keys, i runs 0..7 and yields eight types including index 0.
			// With num 2 and 5 keys, i runs 1..4 and yields four.
			for (int i = k; i < j; i++) {
				AllCourseTypeUtil courseType = new AllCourseTypeUtil();
				// Each entry of keys is the name of a sibling object in the same top-level JSON.
				// That object supplies bookMainType, bookMainTypeID, imageURL and Index; a missing
				// one stops the loop and keeps what was added.
				JSONObject jsonObject2 = jsonObject.getJSONObject(keysArray
						.getString(i));
				courseType.setBookMainType(jsonObject2
						.getString("bookMainType"));
				courseType.setBookMainTypeID(jsonObject2
						.getString("bookMainTypeID"));
				courseType.setImageURL(jsonObject2
						.getString("imageURL"));
				courseType.setShowIndex(jsonObject2
						.getString("Index"));
				courseTypes.add(courseType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return courseTypes;
	}

	// 解析最新书籍
	public static List<Book> getNewestCourses(String num, String json, int type,
			DOMXmlTool mxml) {
		// Each element of the num array is fetched as a string and parsed as its own JSONObject
		// before getBookType maps it. A parse failure ends the loop and returns the books added so
		// far.
		List<Book> saleBook = new ArrayList<Book>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray(num);
			for (int i = 0; i < jsonArray.length(); i++) {
				Book book = null;
				JSONObject o = new JSONObject(jsonArray.getString(i));
				book = getBookType(o, type, mxml);
				saleBook.add(book);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saleBook;
	}

	public static Book getBookType(JSONObject o, int type, DOMXmlTool mxml) {
		// The Book is created before any field is read, so a missing key or wrong type stops at
		// that field and still returns the Book, filled only up to it. The id joins UserID,
		// bookTypeID and bookID with no separator, e.g. "7" + "3" + "42" gives "7342". Price is
		// narrowed from double to float.
		Book book = null;
		try {
			book = new Book();
			book.setBookID(o.getString("bookID"));
			book.setBookImage(o.getString("bookImage"));
			book.setBookName(o.getString("bookName"));
			book.setBookTypeID(o.getString("bookTypeID"));
			book.setDescription(o.getString("description"));
			book.setDifficulty(o.getString("difficulty"));
			book.setBookMainTypeID(o.getString("bookMainTypeID"));
			book.setLessonCount(o.getString("lessonCount"));
			book.setId(mxml.getAttrData("UserID") + o.getString("bookTypeID") + o.getString("bookID"));
			book.setType(type);
			book.setInfomation(o.getString("infomation"));
			book.setPrice((float) o.getDouble("price"));
			book.setHasLock(o.getInt("hasLock"));
			book.setHasTeacher(o.getInt("hasTeacher"));
			book.setUserID(mxml.getAttrData("UserID"));
			book.setBackground(o.getString("background"));
			book.setSaleID(o.getString("saleid"));
			book.setAddtime(o.getString("addTime"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return book;
	}

	// 按空格拆分句子,逐个在词典中查找单词
	public static List<WordInfo> wordInfos(String en, MyApplication application) {
		// Splits on single spaces and skips tokens that format empties, such as a lone ",". Each
		// remaining token is looked up in formatted form in application.dict, with wordInfo on the
		// raw token as the fallback. Tokens found by neither are dropped, so the result can be
		// shorter than the number of words.
		List<WordInfo> s = new ArrayList<WordInfo>();
		String sen[] = en.split(" ");
		for (int j = 0; j < sen.length; j++) {
			WordInfo wordInfo = null;
			en = sen[j];
			if (format(en) == null || format(en).equals("")) {
				continue;
			}
			wordInfo = application.dict.searchEnglishWord(format(en));
			if (wordInfo != null) {
				s.add(wordInfo);
			} else {
				wordInfo = wordInfo(en, application);
				if(wordInfo!=null){
					s.add(wordInfo);
				}
			}
		}
		return s;
	}

	

	// 去掉常见词尾后再查找词典
	private static WordInfo wordInfo(String en, MyApplication application) {
		// Strips suffixes in a fixed order and returns the first dictionary hit. Suffixes are cut
		// from the raw token while lengths are checked on its formatted form. E.g. "making" tries
		// "mak" then "make", "cities" tries "city", and "talkin'" reaches the last step and tries
		// "talking".
		WordInfo wordInfo = null;
		if (format(en).length() > 3) {
			String stem = en.substring(0, en.length() - 3);
			String suffix = en.substring(en.length() - 3, en.length());
			if ("est".equals(suffix)) {
				wordInfo = application.dict.searchEnglishWord(stem);
				if (wordInfo != null) {
					return wordInfo;
				}
			}
			if ("ing".equals(suffix)) {
				wordInfo = application.dict.searchEnglishWord(stem);
				if (wordInfo != null) {
					return wordInfo;
				} else {
					wordInfo = application.dict.searchEnglishWord(stem + "e");
					if (wordInfo != null) {
						return wordInfo;
					}
				}
			}
			if ("ies".equals(suffix)) {
				wordInfo = application.dict.searchEnglishWord(stem + "y");
				if (wordInfo != null) {
					return wordInfo;
				}
			}
		}
		if (format(en).length() > 2) {
			String stem = en.substring(0, en.length() - 2);
			String suffix = en.substring(en.length() - 2, en.length());
			if ("st".equals(suffix)) {
				wordInfo = application.dict.searchEnglishWord(stem);
				if (wordInfo != null) {
					return wordInfo;
				}
			}
			if ("ed".equals(suffix)) {
				wordInfo = application.dict.searchEnglishWord(stem);
				if (wordInfo != null) {
					return wordInfo;
				}
			}
		}
		if (format(en).length() > 1) {
			String stem = en.substring(0, en.length() - 1);
			String suffix = en.substring(en.length() - 1, en.length());
			// This step catches verbs ending in e: for "used", the -ed step tried "us", and here
			// "use" is tried.
			if ("d".equals(suffix)) {
				wordInfo = application.dict.searchEnglishWord(stem);
				if (wordInfo != null) {
					return wordInfo;
				}
			}
			if ("s".equals(suffix)) {
				wordInfo = application.dict.searchEnglishWord(stem);
				if (wordInfo != null) {
					return wordInfo;
				}
			}
		}
		// The final check uses the raw length, and its lookup result is returned even when null,
		// since no step follows.
		if (en.length() > 3) {
			String stem = en.substring(0, en.length() - 3);
			String suffix = en.substring(en.length() - 3, en.length());
			if ("in'".equals(suffix)) {
				wordInfo = application.dict.searchEnglishWord(stem + "ing");
			}
		}
		return wordInfo;
	}

	// 得到课本详细信息
	public static List<CourseTypeUtil> getCourseType(String json, String num) {
		// Reads the num array inside the top-level "001" object. Each element yields a
		// CourseTypeUtil with bookID, bookType and bookTypeID, plus a nested AllCourseTypeUtil
		// holding bookMainType and bookMainTypeID. A missing key ends in the catch and returns the
		// list built so far.
		List<CourseTypeUtil> reCourseTypes = new ArrayList<CourseTypeUtil>();
		try {
			JSONObject object = new JSONObject(json);
			JSONObject JsonCourses = object.getJSONObject("001");
			if (JsonCourses != null) {
				JSONArray Coursetype = JsonCourses.getJSONArray(num);
				for (int i = 0; i < Coursetype.length(); i++) {
					CourseTypeUtil mCourseTypeUtil = new CourseTypeUtil();
					AllCourseTypeUtil maCourseTypeUtil = new AllCourseTypeUtil();
					maCourseTypeUtil.setBookMainType(Coursetype
							.getJSONObject(i).getString("bookMainType"));
					maCourseTypeUtil.setBookMainTypeID(Coursetype
							.getJSONObject(i).getString("bookMainTypeID"));
					mCourseTypeUtil.setBookID(Coursetype.getJSONObject(i)
							.getString("bookID"));
					mCourseTypeUtil.setBookType(Coursetype.getJSONObject(i)
							.getString("bookType"));
					mCourseTypeUtil.setBookTypeID(Coursetype.getJSONObject(i)
							.getString("bookTypeID"));
					mCourseTypeUtil.setAllCourseTypeUtil(maCourseTypeUtil);
					reCourseTypes.add(mCourseTypeUtil);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reCourseTypes;
	}

	// 得到章节信息
	public static List<Lesson> bookChapters(String Path, String BookID) {
		// Returns null when the file is missing or any read or parse step fails, otherwise a
		// possibly empty list, so callers must check for null. Lines are concatenated without
		// their line breaks before parsing, and BookID selects the array.
		List<Lesson> bookChapters = new ArrayList<Lesson>();
		File file = new File(Path);
		if (file.exists()) {
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader mBufferedReader = new BufferedReader(isr);
				String line = "";
				String s = "";
				while ((line = mBufferedReader.readLine()) != null) {
					s += line;
				}
				isr.close();
				JSONObject object = new JSONObject(s);
				JSONArray bookChapter = object.getJSONArray(BookID);
				for (int i = 0; i < bookChapter.length(); i++) {
					Lesson bookChap = new Lesson();
					JSONObject object2 = bookChapter.getJSONObject(i);
					// Each lesson's string fields pass through JniFunc.DecryptOutPara. The int
					// flags are stored as read, and lessonType is kept as its decimal string.
					bookChap.setBookID(new JniFunc().DecryptOutPara(object2
							.getString("bookID")));
					bookChap.setHasSentence(object2.getInt("hasSentence"));
					bookChap.setHasWord(object2.getInt("hasWord"));
					bookChap.setHasMission(object2.getInt("hasMission"));
					bookChap.setShowSpeaker(object2.getInt("showSpeaker"));
					bookChap.setLessonID(new JniFunc().DecryptOutPara(object2
							.getString("lessonID")));
					bookChap.setLessonName(new JniFunc().DecryptOutPara(object2
							.getString("lessonName")));
					bookChap.setLessonImage(new JniFunc().DecryptOutPara(object2
							.getString("lessonImage")));
					int lessonType = object2.getInt("lessonType");
					bookChap.setLessonType(lessonType + "");
					bookChapters.add(bookChap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bookChapters = null;
			}
		} else {
			bookChapters = null;
		}
		return bookChapters;
	}

	// 得到班级某课的课程信息
	public static List<ClassLessonUtil> classBookChapters(String Path,
			String lessonID) {
		// Same file handling as bookChapters: null for a missing file or any failure. Here
		// lessonID selects the array, the six string fields pass through JniFunc.DecryptOutPara,
		// and the five flags, lessonType included, stay ints.
		List<ClassLessonUtil> classLessonUtils = new ArrayList<ClassLessonUtil>();
		File file = new File(Path);
		if (file.exists()) {
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader mBufferedReader = new BufferedReader(isr);
				String line = "";
				String s = "";
				while ((line = mBufferedReader.readLine()) != null) {
					s += line;
				}
				isr.close();
				JSONObject jsonObject = new JSONObject(s);
				JSONArray lession = jsonObject.getJSONArray(lessonID);
				for (int i = 0; i < lession.length(); i++) {
					ClassLessonUtil classLessonUtil = new ClassLessonUtil();
					JSONObject jobject = lession.getJSONObject(i);
					classLessonUtil.setClassID(new JniFunc().DecryptOutPara(jobject.getString("classID")));
					classLessonUtil.setLessonID(new JniFunc().DecryptOutPara(jobject.getString("lessonID")));
					classLessonUtil.setLessonName(new JniFunc().DecryptOutPara(jobject.getString("lessonName")));
					classLessonUtil.setLessonImage(new JniFunc().DecryptOutPara(jobject.getString("lessonImage")));
					classLessonUtil.setComment(new JniFunc().DecryptOutPara(jobject.getString("comment")));
					classLessonUtil.setUnitName(new JniFunc().DecryptOutPara(jobject.getString("unitName")));
					classLessonUtil.setHasSentence(jobject.getInt("hasSentence"));
					classLessonUtil.setHasWord(jobject.getInt("hasWord"));
					classLessonUtil.setHasMission(jobject.getInt("hasMission"));
					classLessonUtil.setShowSpeaker(jobject.getInt("showSpeaker"));
					classLessonUtil.setLessonType(jobject.getInt("lessonType"));
					classLessonUtils.add(classLessonUtil);
				}
			} catch (Exception e) {
				e.printStackTrace();
				classLessonUtils=null;
			}
		} else {
			classLessonUtils = null;
		}
		return classLessonUtils;
	}

	// 单元测试的单词解析
	public static ArrayList<WordInfo> ResolveWord(String Path, String BookID,
			int Y, MyApplication application) {
		// One scan fills two lists. With Y == 1 every resolved word comes back; otherwise only
		// those for which WordRecord.isKnewWord returns false. A missing file yields an empty
		// list, while a read or parse failure yields null.
		ArrayList<WordInfo> wordInfo = new ArrayList<WordInfo>();
		ArrayList<WordInfo> allWords = new ArrayList<WordInfo>();
		File file = new File(Path);
		if (file.exists()) {
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader mBufferedReader = new BufferedReader(isr);
				String line = "";
				String s = "";
				while ((line = mBufferedReader.readLine()) != null) {
					s += line;
				}
				isr.close();

				JSONObject object = new JSONObject(s);
				JSONArray sentences = object.getJSONArray(BookID);
				for (int i = 0; i < sentences.length(); i++) {
					WordInfo word = new WordInfo();
					JSONObject object2 = sentences.getJSONObject(i);
					String explain = object2.getString("explain");
					explain = new JniFunc().DecryptOutPara(explain);
					String English = object2.getString("word");
					English = new JniFunc().DecryptOutPara(English);
					word.Explain = explain;
					word.Word = English;
					String mword = word.Word;
					// Entries containing a space are skipped. A single word goes through
					// wordInfos, only its first match is kept, and that match's Explain is
					// replaced with the decrypted explain from the file.
					if (mword.indexOf(" ") == -1) {
						List<WordInfo> w = wordInfos(mword, application);
						WordRecord WordRecord = new WordRecord();
						if (w != null && w.size() > 0) {
							w.get(0).Explain = explain;
							if (!WordRecord.isKnewWord(w.get(0).Word)) {
								wordInfo.add(w.get(0));
							}
							allWords.add(w.get(0));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
		if(Y==1){
			return allWords;
		}
		return wordInfo;
	}

	public static List<CourseContent> ResolveSf(String Path, int type) {
		// Parses the subtitle array into CourseContent lines. english, chinese, start, speaker and
		// speakerImageURL each go through JniFunc.DecryptSubtitle with their own second argument,
		// while istext is stored unchanged. Null comes back for a missing file or any failure.
		List<CourseContent> contentList = null;
		File file = new File(Path);
		if (file.exists()) {
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader mBufferedReader = new BufferedReader(isr);
				String line = "";
				String s = "";
				while ((line = mBufferedReader.readLine()) != null) {
					s += line;
				}
				isr.close();
				JSONObject jsonParams = new JSONObject(s);
				JSONArray subtitles = jsonParams.getJSONArray("subtitle");
				contentList = new ArrayList<CourseContent>();
				for (int i = 0; i < subtitles.length(); i++) {
					CourseContent content = new CourseContent();
					String english = subtitles.getJSONObject(i).getString(
							"english");
					String chinese = subtitles.getJSONObject(i).getString(
							"chinese");
					String start = subtitles.getJSONObject(i).getString("start");
					String IsText = subtitles.getJSONObject(i).getString(
							"istext");
					String speaker = subtitles.getJSONObject(i).getString(
							"speaker");
					String imagesrc = (subtitles.getJSONObject(i)
							.getString("speakerImageURL"));
					english = new JniFunc().DecryptSubtitle(english, 3);
					chinese = new JniFunc().DecryptSubtitle(chinese, 4);
					start = new JniFunc().DecryptSubtitle(start, 2);
					speaker = new JniFunc().DecryptSubtitle(speaker, 3);
					imagesrc = new JniFunc().DecryptSubtitle(imagesrc, 5);
					content.setCn(chinese);
					content.setEn(english);
					content.setStarttime(start);
					content.setSpeaker(speaker);
					content.setIstext(IsText);
					content.setSpeakerImageURL(imagesrc);
					contentList.add(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
				contentList = null;
			}
		} else {
			return null;
		}
		return contentList;
	}

	public static List<CourseContent> ResolveSfTest(List<CourseContent> c) {
		// Collects speakers in first-appearance order in SpeakerList, with RoleList mirroring
		// their names, and from that decides how lines are attributed. Only istext "1" entries
		// survive, and runs of the same speaker are merged. The CourseContent objects from c are
		// modified in place, not copied.
		List<CourseContent> contentList = new ArrayList<CourseContent>();
		List<CourseContent> lines = new ArrayList<CourseContent>();
		List<CourseContent> SpeakerList = new ArrayList<CourseContent>();
		List<String> RoleList = new ArrayList<String>();
		if (c != null && c.size() > 0) {

			for (int i = 0; i < c.size(); i++) {
				if (SpeakerList.size() == 0) {
					SpeakerList.add(c.get(i));
				} else {
					for (int j = 0; j < SpeakerList.size(); j++) {
						if (RoleList.size() == 0) {
							RoleList.add(SpeakerList.get(j).getSpeaker());
						} else if (!RoleList.contains(SpeakerList.get(j)
								.getSpeaker())) {
							RoleList.add(SpeakerList.get(j).getSpeaker());
						}
					}
					if (!RoleList.contains(c.get(i).getSpeaker()))
						SpeakerList.add(c.get(i));
				}
			}
			// With two or more distinct speakers, c is used as is. With one, odd-indexed entries
			// are renamed to that speaker plus "Ex" so the lines alternate between two roles:
			// speakers A, A, A, A become A, AEx, A, AEx.
			if (SpeakerList.size() > 1) {
				lines = c;
			} else {
				for (int i = 0; i < c.size(); i++) {
					if (i % 2 == 0) {
						lines.add(c.get(i));
					} else {
						CourseContent content = c.get(i);
						content.setSpeaker(SpeakerList.get(0).getSpeaker()
								+ "Ex");
						lines.add(content);
					}
				}
			}

			String Speaker = "";
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).getIstext().equals("1")) {
					// 同一说话人的连续内容用换行拼在一起显示
					if (Speaker != null&&!Speaker.equals("")&&Speaker.equals(lines.get(i).getSpeaker())) {
						// The merged entry is removed and re-added after its text grows; it is the
						// same object, so it stays last in contentList.
						CourseContent tempcontent = contentList.get(contentList
								.size() - 1);
						String En=tempcontent.getEn();
						String Cn=tempcontent.getCn();
						contentList.remove(contentList.size() - 1);
						En+="\n"+lines.get(i).getEn();
						Cn+="\n"+lines.get(i).getCn();
						tempcontent.setEn(En);
						tempcontent.setCn(Cn);
						contentList.add(tempcontent);
					} else {
						contentList.add(lines.get(i));
					}
					// Speaker is updated only for kept lines, so a skipped line between two lines
					// of the same speaker does not stop them merging.
					Speaker = lines.get(i).getSpeaker();
				}
			}
		}
		return contentList;
	}

	public static String returnPath(Book book, DOMXmlTool mxml) {
		// Builds Interfac.getBookChaptersPath() + UserID after JniFunc.DecryptOutPara + "/" +
		// first four characters of addtime + "/" + bookID. An addtime shorter than four characters
		// makes substring throw. getBookType, by contrast, uses the stored UserID without that
		// call.
		return Interfac.getBookChaptersPath()
				+ new JniFunc().DecryptOutPara(mxml.getAttrData("UserID"))
				+ "/" + book.getAddtime().substring(0, 4) + "/"
				+ book.getBookID();
	}

	public static String returnPath(String Addtime, String BookID,
			DOMXmlTool mxml) {
		// Same layout as the Book overload, but Addtime is used whole rather than cut to four
		// characters.
		return Interfac.getBookChaptersPath()
				+ new JniFunc().DecryptOutPara(mxml.getAttrData("UserID"))
				+ "/" + Addtime + "/" + BookID;
	}

	public static String returnPath(AllBook allBook, DOMXmlTool mxml) {
		// Same layout, taking the first four characters of addTime and getVipBookId from the
		// AllBook.
		return Interfac.getBookChaptersPath()
				+ new JniFunc().DecryptOutPara(mxml.getAttrData("UserID"))
				+ "/" + allBook.getAddTime().substring(0, 4) + "/"
				+ allBook.getVipBookId();
	}

	public static boolean ResolveLoginUser(String json, DOMXmlTool mxml) {
		// Attributes are written only when the value under "1000", after JniFunc.DecryptOutPara,
		// equals "1002"; otherwise false is returned and nothing changes. All nine fields are read
		// before the first addAttrData, so a missing key or a non-integer "1009" or "1010" leaves
		// the stored attributes untouched. UserID is stored as received, and the returnPath
		// overloads later pass it through DecryptOutPara.
		boolean stored = false;
		try {
			JSONObject JsonUser = new JSONObject(json);
			String key = JsonUser.getString("1000");
			key = new JniFunc().DecryptOutPara(key);
			if (key.equals("1002")) {
				String user = JsonUser.getString("1001");
				String mailbox = JsonUser.getString("1004");
				String mobile = JsonUser.getString("1005");
				String QQ = JsonUser.getString("1006");
				String address = JsonUser.getString("1007");
				int integral = JsonUser.getInt("1009");
				int administrator = JsonUser.getInt("1010");
				String bookid = JsonUser.getString("1011");
				String type = JsonUser.getString("1012");
				mxml.addAttrData("UserID", user);
				mxml.addAttrData("UserMailbox", mailbox);
				mxml.addAttrData("UserMobile", mobile);
				mxml.addAttrData("UserQQ", QQ);
				mxml.addAttrData("UserAddress", address);
				mxml.addAttrData("UserIntegral", "" + integral);
				mxml.addAttrData("administrator", "" + administrator);
				mxml.addAttrData("UserBookID", bookid);
				mxml.addAttrData("UserType", type);
				mxml.addAttrData("exit", "0");
				stored = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			stored = false;
		}
		return stored;

	}

	
// 解析班级主类型
	public static List<ClassMainTypeUtil> getClassMaintype(String json) {
		// Uses the same keys indirection as getAllCourseTypes, but reads every key from index 0.
		// Only JSONException is caught here; any other runtime exception reaches the caller.
		List<ClassMainTypeUtil> classMainTypes = new ArrayList<ClassMainTypeUtil>();
		try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray keysArray = jsonObject.getJSONArray("keys");
				for(int i =0;i<keysArray.length();i++){
					ClassMainTypeUtil classMainType=new ClassMainTypeUtil();
					JSONObject obJsonObject = jsonObject.getJSONObject(keysArray.getString(i));
					classMainType.setClassMainTypeID(obJsonObject.getString("ClassMainTypeID"));
					classMainType.setGetClassMainType(obJsonObject.getString("getClassMainType"));
					classMainType.setImageURL(obJsonObject.getString("imageURL"));
					classMainType.setIndex(obJsonObject.getInt("Index"));
					classMainType.setDisable(obJsonObject.getInt("disable"));
					classMainTypes.add(classMainType);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classMainTypes;
	}

	// 解析班级主类型下的类型
	public static List<ClassTypeUtil> getClassType(String json, String MainType) {
		// Maps each object in the MainType array to a ClassTypeUtil. disable, index, price,
		// priority and userCount are read with getInt, so price is an int here while getBookType
		// reads it as a double. A failure returns the classes built so far.
		List<ClassTypeUtil> classTypeUtil = new ArrayList<ClassTypeUtil>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray classArray = jsonObject.getJSONArray(MainType);
				for (int i = 0; i <classArray.length(); i++) {
					ClassTypeUtil classTypeUtils = new ClassTypeUtil();
					JSONObject getJsonObject = classArray.getJSONObject(i);
					classTypeUtils.setAddTime(getJsonObject.getString("addTime"));
					classTypeUtils.setClassID(getJsonObject.getString("classID"));
					classTypeUtils.setClassMainTypeID(getJsonObject.getString("classMainTypeID"));
					classTypeUtils.setClassName(getJsonObject.getString("className"));
					classTypeUtils.setClassTime(getJsonObject.getString("classTime"));
					classTypeUtils.setClassType(getJsonObject.getString("classType"));
					classTypeUtils.setClassTypeID(getJsonObject.getString("classTypeID"));
					classTypeUtils.setDescription(getJsonObject.getString("description"));
					classTypeUtils.setDifficulty(getJsonObject.getString("difficulty"));
					classTypeUtils.setDisable(getJsonObject.getInt("disable"));
					classTypeUtils.setDuration(getJsonObject.getString("duration"));
					classTypeUtils.setImageURL(getJsonObject.getString("imageURL"));
					classTypeUtils.setIndex(getJsonObject.getInt("index"));
					classTypeUtils.setInformation(getJsonObject.getString("information"));
					classTypeUtils.setPrice(getJsonObject.getInt("price"));
					classTypeUtils.setPriority(getJsonObject.getInt("priority"));
					classTypeUtils.setSaleID(getJsonObject.getString("saleID"));
					classTypeUtils.setTeacherName(getJsonObject.getString("teacherName"));
					classTypeUtils.setUserCount(getJsonObject.getInt("userCount"));
					classTypeUtil.add(classTypeUtils);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classTypeUtil;
	}

	public static boolean ResolveWeiBoUser(String json, DOMXmlTool mxml) {
		// Reads id, name and profile_image_url, then writes them as attributes and clears
		// UserMobile to an empty string. All reads come before the first write, so a missing key
		// writes nothing. Unlike ResolveLoginUser, UserID is left unchanged.
		boolean stored = false;
		try {
			JSONObject JsonUser = new JSONObject(json);
			String user = JsonUser.getString("id");
			String userName = JsonUser.getString("name");
			String photoUrl = JsonUser.getString("profile_image_url");
			mxml.addAttrData("WiBoUserID", user);
			mxml.addAttrData("UserName", userName);
			mxml.addAttrData("UserPhotopath", photoUrl);
			mxml.addAttrData("UserMobile", "");
			stored = true;
		} catch (Exception e) {
			e.printStackTrace();
			stored = false;
		}
		return stored;

	}
// 解析看图说话的单词
	public static List<PictureWordUtil> ResolvePictureWord(String PictureWord) {
		// Same file handling as ResolveSf: null for a missing file or any failure. Each entry's
		// four strings go through JniFunc.DecryptSubtitle. row is read as an int, and positionX,
		// positionY, width and height are read as doubles and narrowed to float.
		List<PictureWordUtil> pictureWordUtil = null;
		File file = new File(PictureWord);
		if (file.exists()) {
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader mBufferedReader = new BufferedReader(isr);
				String line = "";
				String s = "";
				while ((line = mBufferedReader.readLine()) != null) {
					s += line;
				}
				isr.close();
				JSONObject jsonParams = new JSONObject(s);
				JSONArray subtitles = jsonParams.getJSONArray("word");
				pictureWordUtil = new ArrayList<PictureWordUtil>();
				for (int i = 0; i < subtitles.length(); i++) {
					PictureWordUtil mPictureWordUtil=new PictureWordUtil();
					String word=subtitles.getJSONObject(i).getString(
							"word");
					String explain=subtitles.getJSONObject(i).getString(
							"explain");
					String wordimage=subtitles.getJSONObject(i).getString(
							"wordimage");
					String pronunciation=subtitles.getJSONObject(i).getString(
							"pronunciation");
					int row=subtitles.getJSONObject(i).getInt("row");
					float positionX=(float) subtitles.getJSONObject(i).getDouble("positionX");
					float positionY=(float) subtitles.getJSONObject(i).getDouble("positionY");
					float width=(float) subtitles.getJSONObject(i).getDouble("width");
					float height=(float) subtitles.getJSONObject(i).getDouble("height");
					word = new JniFunc().DecryptSubtitle(word, 3);
					explain = new JniFunc().DecryptSubtitle(explain, 4);
					wordimage = new JniFunc().DecryptSubtitle(wordimage, 5);
					pronunciation = new JniFunc().DecryptSubtitle(pronunciation, 3);
					mPictureWordUtil.setWord(word);
					mPictureWordUtil.setExplain(explain);
					mPictureWordUtil.setPronunciation(pronunciation);
					mPictureWordUtil.setWordimage(wordimage);
					mPictureWordUtil.setRow(row);
					mPictureWordUtil.setPositionX(positionX);
					mPictureWordUtil.setPositionY(positionY);
					mPictureWordUtil.setWidth(width);
					mPictureWordUtil.setHeight(height);
					pictureWordUtil.add(mPictureWordUtil);
				}
			} catch (Exception e) {
				e.printStackTrace();
				pictureWordUtil = null;
			}
		} else {
			pictureWordUtil = null;
		}
		return pictureWordUtil;
		
	}
	

	
}
