/*
 * Holds a members' book introduction as a list of Detail entries, each with four read-only text
 * sections: arrangement, objectives, intended students and teacher description.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 会员教材介绍（{"detail":[...]}）
 */
public class CourseIntroductionInfo {

	private List<Detail> detail;

	public List<Detail> getDetail() {
		return detail;
	}

	public static class Detail {

		// 课程安排
		private String arrangement;
		// 教学目标
		private String objective;
		// 适合对象
		private String studentType;
		// 老师介绍
		private String teacherDesc;

		public String getArrangement() {
			return arrangement;
		}

		public String getObjective() {
			return objective;
		}

		public String getStudentType() {
			return studentType;
		}

		public String getTeacherDesc() {
			return teacherDesc;
		}
	}
}
