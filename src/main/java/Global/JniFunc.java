/*
 * Gives Java access to native routines whose bodies live in the Global library. Every method
 * except the constructors and showAlertDlg is declared native.
 */
package Global;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class JniFunc { //C++操作类
	private Context	context	= null;
	private Activity activity = null;
	static {
		// Runs once when the class initializes, before any native call can happen. If the library
		// cannot be found, UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("Global");
	}
	
	public JniFunc() {
	}
	
	public JniFunc(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}
	
	//注册
	public native int Register(String code);

	//载入生词
	public native ArrayList<WordInfo> LoadNewWord(Context context);
	
	//获取单词发音
	public native String GetWordSpeech(String word);
	
	//获取单词图片
	public native String GetWordImage(String word);

	//转换单词
	public native WordInfo ConvertWord(WordInfo word);	
	
	//加密转换
	public native String EncryptInPara(String para);
	
	public native String EncryptBookLesson(String para);
	
	//解密内部转换
	public native String DecryptOutPara(String para);
	
	//单词转换
	public native String DecryptWordLesson(String para);
	
	//书籍转换
	public native String DecryptBookLesson(String para);
	
	public native String DecryptSubtitle(String para,int crypt);
	
	//课文解密
	public native String DecryptLesson(String para,int regoin);
	
	public void showAlertDlg(String errorMsg) {
		
	}
}
