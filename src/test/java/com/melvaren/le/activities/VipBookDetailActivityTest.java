/*
 * Walks the VIP course flow that starts at the home page's 从零开始 tile: the paged course list, a
 * course's detail with its two tabs, booking a trial lesson through the popup form, and the
 * customer-service chat. openZeroBase prepares a fresh device with a signed-in user, optionally
 * switching to another server user by mobile, and waits for the first ten courses; openCourse
 * opens one of them. Booking results are checked both on screen and in the catalogue and users of
 * the server that TestEnv runs.
 */
package com.melvaren.le.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.customviews.ChatInput;
import com.melvaren.le.lesson.ChatToTeacherActivity;
import com.melvaren.le.tools.DOMXmlTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import Global.Interfac;
import Global.JniFunc;
import standin.server.Users;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VipBookDetailActivityTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the view up from the window's decor view, then reads it as the View overload does.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Drags a finger up the view from y0 to y1. */
	private static void dragUp(View v, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		// All events share time t; moves go 20 pixels at a time, so 1500 to 700 sends 40 moves,
		// from 1480 down to 700.
		for (int y = y0 - 20; y >= y1; y -= 20)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** The signed-in user (Lily when mobile is null, else a new user) taps the 从零开始 tile: its courses, newest first, ten a page. */
	public static VipBookListActivity openZeroBase(String mobile) throws Exception {
		TestEnv.reset();
		TestEnv.signIn();
		if (mobile != null) { // stored as LoginTask stores a signed-in user
			Users users = TestEnv.server().getUsers();
			// An existing user with that mobile is reused, otherwise one is registered with
			// password secret1, so repeated calls in a test get the same user.
			Users.User user = users.findByMobile(mobile) != null ? users.findByMobile(mobile) : users.register(mobile, "secret1");
			DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
			// Only UserID and UserMobile are replaced; the name and password that signIn stored
			// stay.
			config.addAttrData("UserID", new JniFunc().EncryptInPara(user.userId));
			config.addAttrData("UserMobile", new JniFunc().EncryptInPara(mobile));
		}
		HomeSecondActivity home = Robolectric.buildActivity(HomeSecondActivity.class).setup().get();
		TestEnv.waitFor(() -> ((ListView) home.findViewById(R.id.lv_home_Page)).getCount() == 5); // the home page has loaded
		home.findViewById(R.id.rl_zero_base).performClick();
		VipBookListActivity list = (VipBookListActivity) TestEnv.startNext(home);
		ListView books = list.findViewById(R.id.lv_book);
		// Ten is one full page; the test later checks that an eleventh arrives only after a drag.
		TestEnv.waitFor(() -> books.getCount() == 10);
		return list;
	}

	/** The signed-in user (as openZeroBase) opens the position-th course of the list. */
	private VipBookDetailActivity openCourse(String mobile, int position) throws Exception {
		VipBookListActivity list = openZeroBase(mobile);
		((ListView) list.findViewById(R.id.lv_book)).performItemClick(null, position, position);
		return (VipBookDetailActivity) TestEnv.startNext(list);
	}

	@Test
	public void courseListPagesAndOpensTheDetailWithItsTwoTabs() throws Exception {
		VipBookListActivity list = openZeroBase(null);
		ListView books = list.findViewById(R.id.lv_book);
		assertEquals("从零开始", text(list, R.id.title_bar_text));
		assertEquals("Everyday English 4", text(books.getChildAt(0), R.id.tv_book_name));
		assertEquals("￥199", text(books.getChildAt(3), R.id.tv_price));
		books.setSelection(9); // scrolled to the end
		ShadowLooper.idleMainLooper();
		// Drags 800 pixels up on the refresh view that wraps the list.
		dragUp(list.findViewById(R.id.ptrv_Refresh), 1500, 700); // the next page
		TestEnv.waitFor(() -> books.getCount() > 10);
		// Waiting for more than ten, then asserting exactly eleven, checks that the second page
		// added its one course once.
		assertEquals(11, books.getCount()); // the 11th course, once

		books.performItemClick(null, 3, 3);
		VipBookDetailActivity detail = (VipBookDetailActivity) TestEnv.startNext(list);
		assertEquals("Everyday English 1", text(detail, R.id.tv_book_name));
		assertEquals("难度:入门", text(detail, R.id.tv_difficulty));
		// The arrangement text is filled in after the screen opens, so the assertions wait for it
		// before reading it and the teacher introduction.
		TestEnv.waitFor(() -> text(detail, R.id.tv_course_arrangement).length() > 0);
		assertEquals("12 lessons, two a week, 45 minutes each.", text(detail, R.id.tv_course_arrangement));
		assertEquals("Anna Li has taught spoken English for eight years.", text(detail, R.id.tv_teacher_introduction));

		detail.findViewById(R.id.tv_teaching_program).performClick();
		ShadowLooper.idleMainLooper();
		// Tapping the teaching-program tab moves the pager to page 1.
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_list)).getCurrentItem());
		ListView lessons = detail.findViewById(R.id.lv_course_detail);
		// Three rows from two units: the unit label shows on a unit's first row and is GONE on row
		// 1, which shares Unit 1.
		TestEnv.waitFor(() -> lessons.getChildCount() == 3);
		assertEquals("Unit 1", text(lessons.getChildAt(0), R.id.tv_unit));
		assertEquals("Numbers", text(lessons.getChildAt(1), R.id.tv_english));
		assertEquals(View.GONE, lessons.getChildAt(1).findViewById(R.id.tv_unit).getVisibility());
		assertEquals("Unit 2", text(lessons.getChildAt(2), R.id.tv_unit));
	}

	@Test
	public void bookingATrialPutsItIntoMyCourses() throws Exception {
		// A new user, registered on the server by openZeroBase, opens course 3.
		VipBookDetailActivity detail = openCourse("13811120001", 3);
		detail.findViewById(R.id.btn_audition).performClick(); // 试听: not bought, not booked: the booking form
		TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Everyday English 1", text(form, R.id.tv_book_name));
		assertTrue(text(form, R.id.tv_phone).endsWith("13811120001"));
		for (String note : new String[] {"Tue|Thu evenings", "Tue|0"}) { // a "|" shifts the fields: refused, nothing recorded
			// Resetting each round makes the wait see this round's toast, and the server's
			// purchase list must stay empty after each refused note.
			ShadowToast.reset();
			((EditText) form.findViewById(R.id.ed_message)).setText(note);
			form.findViewById(R.id.btn_appointment_audition).performClick();
			TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(TestEnv.server().getCatalog().purchasesOf(TestEnv.server().getUsers().findByMobile("13811120001").userId).isEmpty());
		}
		((EditText) form.findViewById(R.id.ed_message)).setText("evenings please");
		form.findViewById(R.id.btn_appointment_audition).performClick();
		// A successful booking finishes the detail screen and starts the home screen opened next.
		TestEnv.waitFor(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.successful_appointment), ShadowToast.getTextOfLatestToast());

		HomeSecondActivity home = (HomeSecondActivity) TestEnv.startNext(detail); // on the course tab
		ListView courses = home.findViewById(R.id.lv_book);
		TestEnv.waitFor(() -> courses.getChildCount() == 2); // the trial and the guide book
		assertEquals("Everyday English 1", text(courses.getChildAt(0), R.id.tv_book_name));
		assertEquals("试听课", text(courses.getChildAt(0), R.id.tv_teacher_name_or_lesson_number));

		ShadowToast.reset(); // booking it again: already booked, no form
		// openCourse calls TestEnv.reset, which wipes the device but keeps the running server, so
		// the booking made above is still recorded there.
		VipBookDetailActivity again = openCourse("13811120001", 3);
		again.findViewById(R.id.btn_audition).performClick();
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(again.getString(R.string.already_make_an_appointment), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void customerServiceOpensAChatWithTheService() throws Exception {
		VipBookDetailActivity detail = openCourse(null, 3);
		View service = detail.findViewById(R.id.btn_customer_service);
		// Waits until a click listener is set, since tapping the button before then does nothing.
		TestEnv.waitFor(service::hasOnClickListeners); // after the IM login
		service.performClick();
		ChatToTeacherActivity chat = (ChatToTeacherActivity) TestEnv.startNext(detail);
		assertEquals("客服小乐", text(chat, R.id.title_bar_text));
		ChatInput input = chat.findViewById(R.id.chat_input);
		input.setText("Is there a class on Sunday?");
		((ViewGroup) input).getChildAt(1).performClick(); // 发送
		ListView messages = chat.findViewById(R.id.chat_message_list);
		TestEnv.waitFor(() -> messages.getChildCount() == 1);
		assertEquals("Is there a class on Sunday?", text(messages.getChildAt(0), R.id.chat_item_right_text));
	}
}
