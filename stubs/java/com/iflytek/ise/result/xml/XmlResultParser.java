// Stand-in for iFlytek's ISE result parser (com.iflytek.ise.result.xml, demo code that no registry
// serves). Here: a small working parser of the XML that speech evaluation returns, e.g.
//   <xml_result><read_sentence lan="en"><rec_paper><read_chapter total_score="3.9" ...>
//     <sentence content="good morning" word_count="2" ...>
//       <word content="good" total_score="4.1" .../> <word content="sil" total_score="0" .../> ...
//     </sentence></read_chapter></rec_paper></read_sentence></xml_result>
// (the element under rec_paper may be read_chapter, read_sentence, read_word, ... and words may
// hold syll/phone children; all are passed over). Each <sentence> inside <rec_paper> becomes a
// Sentence (word_count from its attribute, 0 if absent) and each <word> in it a Word (content,
// total_score, 0 if absent); a <word> outside any sentence goes into a sentence of its own.
// parse returns null when the text is not well-formed XML or has no <rec_paper>.
package com.iflytek.ise.result.xml;

import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Sentence;
import com.iflytek.ise.result.entity.Word;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

public class XmlResultParser {

	public Result parse(String xml) {
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			Result result = null;
			int paperDepth = -1;
			Sentence sentence = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("rec_paper".equals(name)) {
						if (result == null) {
							result = new Result();
						}
						paperDepth = parser.getDepth();
					} else if (paperDepth >= 0 && "sentence".equals(name)) {
						sentence = new Sentence();
						sentence.word_count = (int) number(parser.getAttributeValue(null, "word_count"));
						result.sentences.add(sentence);
					} else if (paperDepth >= 0 && "word".equals(name)) {
						if (sentence == null) {
							sentence = new Sentence();
							result.sentences.add(sentence);
						}
						Word word = new Word();
						word.content = parser.getAttributeValue(null, "content");
						if (word.content == null) {
							word.content = "";
						}
						word.total_score = number(parser.getAttributeValue(null, "total_score"));
						sentence.words.add(word);
					}
				} else if (event == XmlPullParser.END_TAG) {
					String name = parser.getName();
					if ("sentence".equals(name)) {
						sentence = null;
					} else if ("rec_paper".equals(name) && parser.getDepth() == paperDepth) {
						paperDepth = -1;
						sentence = null;
					}
				}
				event = parser.next();
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private static float number(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
