/*
 * Converts each character with pinyin4j, in lowercase with tone marks and ü as a Unicode letter,
 * then replaces the third-tone vowels after joining.
 */
package Extend;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（带声调），用于词典显示中文词的读音
 */
public class PinYin {
	/**
	 * 每个汉字取第一个读音，以空格隔开；非汉字原样保留。word 为空时返回 null
	 */
	public static String ConvertPinYin(String word) {
		if (word == null || word.length() == 0) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		StringBuilder sb = new StringBuilder();
		try {
			// Each character is converted on its own and always takes its first listed reading. A
			// space is added only before a syllable when something precedes it. So two Chinese
			// characters give "p1 p2", a character followed by a letter X gives "p1X", and X
			// followed by a character gives "X p1".
			for (char c : word.toCharArray()) {
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyins != null && pinyins.length > 0) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(pinyins[0]);
				} else {
					sb.append(c);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return null;
		}
		// pinyin4j 第三声用短音符 ˘（如 ă），换成拼音标准的 ˇ（如 ǎ）
		return sb.toString().replace('\u0103', '\u01ce').replace('\u0115', '\u011b').replace('\u012d', '\u01d0')
				.replace('\u014f', '\u01d2').replace('\u016d', '\u01d4');
	}
}
