/*
 * Static helpers build file paths under the root returned by Interfac.SDPath(), check and create
 * the first-run folders and data files, read network state, format the current time, and do simple
 * word checks. The instance methods turn dictionary field strings into HTML and put it into a
 * TextView or a TableLayout. All of them escape the text with TextUtils.htmlEncode before adding
 * their own markup. They share the PART_OF_SPEECH pattern and the COLOR_MARK colour through three
 * private builders, explainHtml, linesHtml and wordListHtml, and addTableRow wraps each table
 * entry in its own row.
 */
package Global;

import com.melvaren.le.tools.DOMXmlTool;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共函数：本地文件路径、网络状态、时间、单词处理
 */
public class Function {
	//----------------文件路径----------------
	public static String getFilePath() {
		// Each path below appends a relative part to this root with no separator, so the root must
		// end in one for a path such as System/BookWord.db to land inside it.
		return Interfac.SDPath();
	}

	public static String getBookWordFile() {
		return getFilePath() + "System/BookWord.db";
	}

	public static String getDictFile() {
		return getFilePath() + "System/Dictionary.db";
	}

	public static String getNewWordFile() {
		return getFilePath() + "Report/NewWord.db";
	}

	public static String getKnewWordFile() {
		return getFilePath() + "Report/KnewWord.db";
	}

	public static String getWordRecordFile() {
		return getFilePath() + "Report/WordRecord.idx";
	}

	public static String getWordCompareFile() {
		return getFilePath() + "Word/Compare";
	}

	public static String getWordList() {
		return getFilePath() + "Word/Lesson/WordList.txt";
	}

	public static String getSuccessSound() {
		return getFilePath() + "System/Sound/success.mp3";
	}

	public static String getErrorSound() {
		return getFilePath() + "System/Sound/error.mp3";
	}

	public static String getTypeSound() {
		return getFilePath() + "System/Sound/type.mp3";
	}

	//----------------文件操作----------------
	public static boolean isFileExists(String fileName) {
		return new File(fileName).exists();
	}

	// 首次运行需要拷贝的数据文件是否都已存在
	public static boolean isSystemFileExist() {
		// The method stops at the first missing file and returns false, so it returns true only
		// when all nine files are present.
		String[] files = { getBookWordFile(), getDictFile(), getNewWordFile(), getKnewWordFile(), getWordRecordFile(),
				getSuccessSound(), getErrorSound(), getTypeSound(), getWordList() };
		for (String file : files) {
			if (!isFileExists(file)) {
				return false;
			}
		}
		return true;
	}

	public static void createSystemFolder() {
		// mkdirs also creates missing parents, so "System/Sound" creates "System" as well; a
		// folder that already exists is left as it is, and the result of mkdirs is not checked.
		String[] folders = { "System/Sound", "Report", "Word/Lesson", "Word/Speech", "Word/Compare", "Book" };
		for (String folder : folders) {
			new File(getFilePath() + folder).mkdirs();
		}
	}

	/**
	 * Deletes depth first, because a directory can only be removed once it is empty; listFiles
	 * gives null for a plain file or a missing path, so then only the path itself is deleted.
	 * Failed deletes are not reported.
	 */
	public static void deleteFolder(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child.getPath());
			}
		}
		file.delete();
	}

	//----------------网络----------------
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager or no active network both end in false instead of throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void networkNotConnected(Context context) {
		Toast.makeText(context, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
	}

	public static boolean isWiFi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Needs both a live connection and the WiFi type, so a connected mobile network returns
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	//----------------时间----------------
	public static String getCurrectTime() {
		// A new formatter is built on each call and uses the device's default time zone and
		// locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getCurrectDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	//----------------单词----------------
	// 含有汉字即按中文词查
	public static boolean isChinese(String word) {
		// The range is the basic CJK ideograph block, and a single ideograph anywhere is enough:
		// "apple苹果" is true. An empty string or text with only Chinese punctuation is false.
		for (char c : word.toCharArray()) {
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}

	public static int getWordLearnType(String word) {
		return WordInfo.getLeanType(word);
	}

	// 把单词拆成字母，keepOther 为假时只留英文字母
	public static ArrayList<String> splitWord(String word, boolean keepOther) {
		ArrayList<String> letters = new ArrayList<String>();
		// The word is lower-cased first, so "Apple!" gives [a,p,p,l,e] with keepOther false and
		// [a,p,p,l,e,!] with keepOther true.
		for (char c : word.toLowerCase().toCharArray()) {
			if (keepOther || (c >= 'a' && c <= 'z')) {
				letters.add(String.valueOf(c));
			}
		}
		return letters;
	}

	//----------------用户----------------
	// 清空本地保存的用户信息，下次需重新登录
	public static void UserInfoisEmpty(DOMXmlTool domXmlTool) {
		// Each of these twelve keys is written with an empty string, and then exit is set to "1".
		String[] keys = { "UserID", "UserName", "UserPassWord", "UserMailbox", "UserMobile", "UserQQ", "UserAddress",
				"UserPhotopath", "UserIntegral", "administrator", "UserBookID", "UserType" };
		for (String key : keys) {
			domXmlTool.addAttrData(key, "");
		}
		domXmlTool.addAttrData("exit", "1");
	}

	//----------------词典内容显示（global.function.*）----------------
	// 释义中的词性标记，如 n. v. adj.
	private static final Pattern PART_OF_SPEECH = Pattern
			.compile("\\b(n|v|vt|vi|adj|adv|prep|conj|pron|num|art|int|interj|abbr|aux|pl)\\.");
	private static final String COLOR_MARK = "#249ef6";

	// 单词本身，加粗
	public void setWordHtml(WordInfo word, TextView tv) {
		// The word is escaped, so a word that contains < or & is shown literally inside the bold
		// tag.
		tv.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(word.Word) + "</b>"));
	}

	// 学习界面的释义：每个词性另起一行
	public void setWordExplainHtml(String explain, TextView tv) {
		// Same output as setDictExplainHtml; both use explainHtml.
		tv.setText(Html.fromHtml(explainHtml(explain)));
	}

	// 词典界面的释义
	public void setDictExplainHtml(String explain, TextView tv) {
		tv.setText(Html.fromHtml(explainHtml(explain)));
	}

	// 词根词缀
	public void setWordEtymaHtml(String etyma, TextView tv) {
		// The etyma text is split into lines by linesHtml on "|" and on line breaks.
		tv.setText(Html.fromHtml(linesHtml(etyma)));
	}

	// 词形变化，如 "复数: apples|过去式: ..."
	public void setWordTransfromHtml(String transform, TextView tv) {
		tv.setText(Html.fromHtml(linesHtml(transform)));
	}

	// 同义词
	public void setWordTongYiCiHtml(String tongYiCi, TextView tv, Activity activity) {
		// The synonyms are joined by wordListHtml; activity is not read.
		tv.setText(Html.fromHtml(wordListHtml(tongYiCi)));
	}

	// 反义词
	public void setWordFanYiCiHtml(String fanYiCi, TextView tv, Activity activity) {
		tv.setText(Html.fromHtml(wordListHtml(fanYiCi)));
	}

	/**
	 * 例句："英文|中文#英文|中文#"，每句一行：序号、英文加粗，下面是中文
	 */
	public void setWordExampleHtml(String example, TableLayout table, Activity activity) {
		// The old rows are cleared first, so each call replaces the table. split drops trailing
		// empty items, and the -1 limit keeps an empty Chinese part, so "Hi.|你好#Bye.|#" gives "1.
		// Hi." with 你好 below it, then "2. Bye." with no second line.
		table.removeAllViews();
		int n = 0;
		for (String item : example.split("#")) {
			String[] fields = item.split("\\|", -1);
			String en = fields[0].trim();
			String cn = fields.length > 1 ? fields[1].trim() : "";
			// Blank items are skipped before n is incremented, so the numbering has no gaps.
			if (en.length() == 0 && cn.length() == 0) {
				continue;
			}
			n++;
			String html = n + ". <b>" + TextUtils.htmlEncode(en) + "</b>";
			if (cn.length() > 0) {
				html += "<br>" + TextUtils.htmlEncode(cn);
			}
			addTableRow(table, activity, html);
		}
	}

	/**
	 * 英英释义："词性|释义#词性|释义#"，每条一行
	 */
	public void setWordSameLanExplainHtml(String explain, TableLayout table, Activity activity) {
		table.removeAllViews();
		int n = 0;
		for (String item : explain.split("#")) {
			String[] fields = item.split("\\|", -1);
			// An item with no "|" has no part of speech and the whole item is the text. "n|a
			// fruit#an apple" gives "1. n a fruit" with n coloured, then "2. an apple".
			String pos = fields.length > 1 ? fields[0].trim() : "";
			String text = (fields.length > 1 ? fields[1] : fields[0]).trim();
			if (text.length() == 0) {
				continue;
			}
			n++;
			String html = n + ". ";
			if (pos.length() > 0) {
				html += "<font color='" + COLOR_MARK + "'>" + TextUtils.htmlEncode(pos) + "</font> ";
			}
			addTableRow(table, activity, html + TextUtils.htmlEncode(text));
		}
	}

	/**
	 * Each entry gets its own TableRow and TextView, and weight 1 with MATCH_PARENT lets the text
	 * fill the row's width.
	 */
	private void addTableRow(TableLayout table, Activity activity, String html) {
		TableRow row = new TableRow(activity);
		TextView tv = new TextView(activity);
		tv.setText(Html.fromHtml(html));
		row.addView(tv, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1f));
		table.addView(row);
	}

	// 词性标记着色，同一行里第二个词性起另起一行；原有换行保留
	private static String explainHtml(String explain) {
		StringBuilder sb = new StringBuilder();
		// The input is trimmed, then split on \n or \r\n, so blank lines in the middle still add a
		// <br> each.
		for (String line : explain.trim().split("\\r?\\n")) {
			// The matching runs on the escaped line; escaping leaves letters and dots unchanged,
			// so the tags are still found.
			Matcher m = PART_OF_SPEECH.matcher(TextUtils.htmlEncode(line.trim()));
			StringBuffer lineHtml = new StringBuffer();
			while (m.find()) {
				String mark = "<font color='" + COLOR_MARK + "'>" + m.group() + "</font>";
				// A tag at the start of a line is only coloured, and a later tag also gets <br> in
				// front. "n. apple v. pick" becomes a coloured n., then apple, a break, and a
				// coloured v. followed by pick. quoteReplacement makes appendReplacement take the
				// markup as literal text.
				m.appendReplacement(lineHtml, Matcher.quoteReplacement(m.start() == 0 ? mark : "<br>" + mark));
			}
			m.appendTail(lineHtml);
			if (sb.length() > 0) {
				sb.append("<br>");
			}
			sb.append(lineHtml);
		}
		return sb.toString();
	}

	// "|" 或换行分隔的多行文字
	private static String linesHtml(String text) {
		// Escaping happens before <br> is inserted, so the breaks are not themselves escaped.
		// "a|b\r\nc" gives a<br>b<br>c. A lone \r is left as it is.
		return TextUtils.htmlEncode(text.trim()).replace("\r\n", "\n").replace("|", "\n").replace("\n", "<br>");
	}

	// "|"、逗号或分号分隔的词，用蓝色逗号列出
	private static String wordListHtml(String words) {
		StringBuilder sb = new StringBuilder();
		// The text is split on "|", on ASCII and full-width commas and on semicolons; pieces that
		// are only whitespace are dropped, and each word is trimmed and coloured. Empty input
		// gives an empty string.
		for (String w : words.split("[|,;，；]")) {
			if (w.trim().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append("<font color='" + COLOR_MARK + "'>").append(TextUtils.htmlEncode(w.trim())).append("</font>");
		}
		return sb.toString();
	}
}
