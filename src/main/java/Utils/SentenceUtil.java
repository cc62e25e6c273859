/*
 * Pairs an English example sentence with its Chinese text; both can be read and replaced.
 */
package Utils;

/**
 * 例句（英文和中文）
 */
public class SentenceUtil {

	private String en;
	private String cn;

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}
}
