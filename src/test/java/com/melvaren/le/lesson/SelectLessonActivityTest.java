/*
 * Signs in as a learner who has a bought course and a trial, opens My courses and checks each
 * course's lesson path. openCourse waits for at least three rows, walks to the row whose name
 * matches, taps it, and waits until the lesson path stops loading and has rows. It reads the home
 * field, so the test must set home first. The bought course must show no buy button, times for
 * held lessons and a marker on the next lesson. Its held lesson opens a VIP lesson screen, whose
 * homework button starts the homework list with its extras. The trial shows the buy button, and
 * only its current lesson can be tapped.
 */
package com.melvaren.le.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.activities.VipLessonActivity;
import com.melvaren.le.homework.VipClassHomeworkListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import Global.JniFunc;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SelectLessonActivityTest {
	/**
	 * Set by the test before openCourse reads it.
	 */
	private HomeSecondActivity home;

	/** My courses' row of a course opens the course's lesson path once its lessons have loaded. */
	private SelectLessonActivity openCourse(String name) throws Exception {
		ListView courses = home.findViewById(R.id.lv_book);
		TestEnv.waitFor(() -> courses.getChildCount() >= 3); // Lily's bought course, her trial, the guide
		int row = 0;
		// Rows without a course-name view are passed over; the name must be present among the
		// laid-out rows.
		while (courses.getChildAt(row).findViewById(R.id.tv_book_name) == null
				|| !name.equals(text(courses.getChildAt(row), R.id.tv_book_name)))
			row++;
		courses.performItemClick(courses.getChildAt(row), row, row);
		SelectLessonActivity select = (SelectLessonActivity) TestEnv.startNext(home);
		ListView lessons = select.findViewById(R.id.lv_select_lesson);
		// The lesson list loads in the background, so the test waits for both the spinner to hide
		// and the first row to appear.
		TestEnv.waitFor(() -> select.findViewById(R.id.pb_load).getVisibility() == View.GONE && lessons.getChildCount() > 0);
		return select;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void learnerOpensALessonOfHerCourse() throws Exception {
		home = TestEnv.signedIn("13800000001", "123456").get();
		home.findViewById(R.id.home_tab_course).performClick();
		// Runs pending main-thread work so the course tab's content is shown before the list is
		// read.
		ShadowLooper.idleMainLooper();
		SelectLessonActivity select = openCourse("Everyday English 1");
		assertEquals("Everyday English 1", text(select.getWindow().getDecorView(), R.id.title_bar_text));
		assertEquals(View.GONE, select.findViewById(R.id.btn_buy).getVisibility()); // bought
		ListView lessons = select.findViewById(R.id.lv_select_lesson);
		assertEquals(3, lessons.getChildCount());
		View held = lessons.getChildAt(0), next = lessons.getChildAt(2);
		assertEquals("11-05\n19:30", text(held, R.id.tv_time)); // held on 2016-11-05 19:30
		assertEquals("11-12\n20:00", text(lessons.getChildAt(1), R.id.tv_time)); // held in two parts on 2016-11-12
		// The third lesson carries the marker for the lesson to learn next.
		assertEquals(View.VISIBLE, next.findViewById(R.id.iv_current_learn_book).getVisibility());
		assertEquals("Lesson 3", text(next, R.id.item_lesson_bottom_tv1));
		assertEquals("Asking the Way", text(next, R.id.item_lesson_bottom_tv2));

		held.findViewById(R.id.item_lesson_f1_iv).performClick();
		VipLessonActivity lesson = (VipLessonActivity) TestEnv.startNext(select);
		assertEquals("Hello and Goodbye", text(lesson.getWindow().getDecorView(), R.id.tv_title_bar_text));
		assertEquals("lesson 1001", text(lesson.getWindow().getDecorView(), R.id.book_lesson_tv));
		assertEquals("课前预习", text(lesson.getWindow().getDecorView(), R.id.book_btn_preview));
		assertEquals("课程录像", text(lesson.getWindow().getDecorView(), R.id.book_btn_word)); // the class was held
		assertEquals("课后作业", text(lesson.getWindow().getDecorView(), R.id.book_btn_test));
		lesson.findViewById(R.id.book_progressbar_test).performClick();
		// The started intent is only read, not launched, so its extras can be checked directly.
		Intent homework = shadowOf(lesson).getNextStartedActivity();
		assertEquals(VipClassHomeworkListActivity.class.getName(), homework.getComponent().getClassName());
		// homeworkType 1 opens homework; VipHomeworkTest's tasks helper documents 0 as pre-class
		// work.
		assertEquals(1, homework.getIntExtra("homeworkType", -1));
		// The lesson ID travels encoded and must decode through DecryptOutPara to 1001, while the
		// class ID is passed as it stands.
		assertEquals("1001", new JniFunc().DecryptOutPara(homework.getStringExtra("vipLessonId")));
		assertEquals("C1001", homework.getStringExtra("vipClassId"));

		select = openCourse("Business Meetings"); // the trial: no class held yet, and it can be bought
		assertEquals(View.VISIBLE, select.findViewById(R.id.btn_buy).getVisibility());
		lessons = select.findViewById(R.id.lv_select_lesson);
		assertEquals(2, lessons.getChildCount());
		assertEquals(View.VISIBLE, lessons.getChildAt(0).findViewById(R.id.iv_current_learn_book).getVisibility());
		// Only the current lesson's icon has a click listener, so the trial's later lesson cannot
		// be opened from the list.
		assertTrue(lessons.getChildAt(0).findViewById(R.id.item_lesson_f1_iv).hasOnClickListeners());
		assertFalse(lessons.getChildAt(1).findViewById(R.id.item_lesson_f1_iv).hasOnClickListeners());
	}
}
