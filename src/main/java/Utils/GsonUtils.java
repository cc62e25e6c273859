package Utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 评测分数等以 json 字符串保存，用 Gson 在对象与字符串之间转换。
 * 字符串为 null 或不是合法 json 时返回 null，调用者据此判断有无记录。
 */
public class GsonUtils {

	// 对象（通常是 Map）转为 json 字符串
	public static String EntityToString(Context context, Object entity) {
		// A null entity gives the string "null".
		return new Gson().toJson(entity);
	}

	// json 字符串转为 Map<String, String>
	public static Map<String, String> StringToMapEntity(Context context, String json) {
		try {
			// A null or empty string gives null from Gson, the same as invalid json.
			return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
			}.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}

	// json 字符串转为 Map<String, Integer>
	public static Map<String, Integer> StringToMapEntity2(Context context, String json) {
		try {
			// One value that is not an int, such as 1.5 or "x", fails the whole parse and returns
			// null.
			return new Gson().fromJson(json, new TypeToken<Map<String, Integer>>() {
			}.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
