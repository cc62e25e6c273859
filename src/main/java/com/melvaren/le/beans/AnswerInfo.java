/*
 * Read-only holder for a text homework answer: a list of Answer entries, each with one text
 * string.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 文字作业的答案（{"answer":[{"text":...}]}）
 */
public class AnswerInfo {

	private List<Answer> answer;

	public List<Answer> getAnswer() {
		return answer;
	}

	public static class Answer {

		private String text;

		public String getText() {
			return text;
		}
	}
}
