/*
 * Holds a grammar title together with its list of example sentences.
 */
package Utils;

import java.util.List;

/**
 * 一种语法及其例句
 */
public class GrammarUtil {

	private String title;
	private List<SentenceUtil> sentences;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSentences(List<SentenceUtil> sentences) {
		this.sentences = sentences;
	}
}
