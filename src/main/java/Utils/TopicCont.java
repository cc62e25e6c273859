/*
 * Holds the text of one reading option; it can be set but not read back here.
 */
package Utils;

/**
 * 阅读题的一个选项
 */
public class TopicCont {

	private String con;

	public void setCon(String con) {
		this.con = con;
	}
}
