package Global;

import com.melvaren.le.tools.DOMXmlTool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 公共函数：本地文件路径、网络状态、时间、单词处理
 */
public class Function {
	//----------------文件路径----------------
	public static String getFilePath() {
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
		String[] folders = { "System/Sound", "Report", "Word/Lesson", "Word/Speech", "Word/Compare", "Book" };
		for (String folder : folders) {
			new File(getFilePath() + folder).mkdirs();
		}
	}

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
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void networkNotConnected(Context context) {
		Toast.makeText(context, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
	}

	//----------------时间----------------
	public static String getCurrectTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getCurrectDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	//----------------单词----------------
	public static int getWordLearnType(String word) {
		return WordInfo.getLeanType(word);
	}

	// 把单词拆成字母，keepOther 为假时只留英文字母
	public static ArrayList<String> splitWord(String word, boolean keepOther) {
		ArrayList<String> letters = new ArrayList<String>();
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
		String[] keys = { "UserID", "UserName", "UserPassWord", "UserMailbox", "UserMobile", "UserQQ", "UserAddress",
				"UserPhotopath", "UserIntegral", "administrator", "UserBookID", "UserType" };
		for (String key : keys) {
			domXmlTool.addAttrData(key, "");
		}
		domXmlTool.addAttrData("exit", "1");
	}
}
