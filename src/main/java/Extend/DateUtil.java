/*
 * Formats a Date as fixed-width 24-hour text whose string order matches time order, in the default
 * time zone.
 */
package Extend;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化；结果可按字符串排序
 */
public class DateUtil {
	public static String getDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
