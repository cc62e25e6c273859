/*
 * Holds a members' class homework list as VipHomework entries, each with an int index, an int task
 * type and a title; VipClassHomeworkAdapter shows one row per entry.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 会员课作业列表（{"vipHomework":[...]}）
 */
public class VipClassHomeworkInfo {

	private List<VipHomework> vipHomework;

	public List<VipHomework> getVipHomework() {
		return vipHomework;
	}

	public static class VipHomework {

		private int index;
		// 1 看图读词, 2 作文, 3 字母单词
		private int taskType;
		private String title;

		public int getIndex() {
			return index;
		}

		public int getTaskType() {
			return taskType;
		}

		public String getTitle() {
			return title;
		}
	}
}
