// Stand-in for iFlytek's ISE result classes (com.iflytek.ise.result). Here: one <sentence> of a
// result: its word_count attribute and its <word> nodes in order.
package com.iflytek.ise.result.entity;

import java.util.ArrayList;
import java.util.List;

public class Sentence {
	public int word_count;
	public List<Word> words = new ArrayList<Word>();
}
