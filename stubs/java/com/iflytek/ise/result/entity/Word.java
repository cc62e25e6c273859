// Stand-in for iFlytek's ISE result classes (com.iflytek.ise.result). Here: one <word> of a result:
// its content (the word, or sil/silv/fil for silence and filler) and its total_score.
package com.iflytek.ise.result.entity;

public class Word {
	public String content;
	public float total_score;
}
