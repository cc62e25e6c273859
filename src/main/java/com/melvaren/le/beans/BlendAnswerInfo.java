/*
 * Carries the answers to one homework question, mixing voice and text: the class, lesson, question
 * index and type identifiers, plus a list of Answer entries. Only the answer list can be replaced
 * after it is built.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 语音和文字混合的作业答案
 */
public class BlendAnswerInfo {

	private String vipClassID;
	private String vipLessonID;
	private String index;
	private String homeWorkType;
	private String taskType;
	private List<Answer> answer;

	public String getVipClassID() {
		return vipClassID;
	}

	public String getVipLessonID() {
		return vipLessonID;
	}

	public String getIndex() {
		return index;
	}

	public String getHomeWorkType() {
		return homeWorkType;
	}

	public String getTaskType() {
		return taskType;
	}

	public List<Answer> getAnswer() {
		return answer;
	}

	public void setAnswer(List<Answer> answer) {
		this.answer = answer;
	}

	/**
	 * One answer. Every field is a string, including the time and the length in seconds, so
	 * callers parse them as needed.
	 */
	public static class Answer {

		// "yyyy-MM-dd HH:mm:ss"
		private String addTime;
		// "0" 文字, 其他为语音
		private String answerType;
		private String text;
		// 语音秒数
		private String mp3length;
		private String mp3path;

		public String getAddTime() {
			return addTime;
		}

		public String getAnswerType() {
			return answerType;
		}

		public String getText() {
			return text;
		}

		public String getMp3length() {
			return mp3length;
		}

		public String getMp3path() {
			return mp3path;
		}
	}
}
