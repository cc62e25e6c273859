/*
 * Keeps one Gson instance per DataParse, reused on each call, to map JSON text onto the requested
 * class.
 */
package com.melvaren.le.tools;

import com.google.gson.Gson;

/**
 * JSON 转实体类，解析失败返回 null
 */
public class DataParse {
	private Gson gson = new Gson();

	public Object getBean(String data, int type, Class<?> cls) {
		try {
			return gson.fromJson(data, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
