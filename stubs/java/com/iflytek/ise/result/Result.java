// Stand-in for iFlytek's ISE result classes (com.iflytek.ise.result, demo code that no registry
// serves). Here: a speech-evaluation result as XmlResultParser reads it: its sentences, each with
// its word count and its scored words (read by Global.Resolve).
package com.iflytek.ise.result;

import com.iflytek.ise.result.entity.Sentence;

import java.util.ArrayList;
import java.util.List;

public class Result {
	public List<Sentence> sentences = new ArrayList<Sentence>();
}
