/*
 * Tests buying through the order screen, for a VIP course paid with WeChat and for a catalogue
 * book paid with Alipay. WXAPIFactory.setPaid and PayTask.setPaid decide whether each payment
 * succeeds, and the After method resets both and forgets stored books, so each test starts unpaid.
 * A paid course must appear on the course tab, an unpaid one must leave no purchase on the server,
 * and a book must be stored on the device only after a paid attempt, then opening its lessons.
 */
package com.melvaren.le.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.FreeCourseActivity;
import com.melvaren.le.activities.FreeCourseActivityTest;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.activities.VipBookDetailActivity;
import com.melvaren.le.activities.VipBookDetailActivityTest;
import com.melvaren.le.activities.VipBookListActivity;
import com.melvaren.le.book.BookDetailsActivity;
import com.melvaren.le.book.BookDetailsActivityTest;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import Global.Interfac;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PayDemoActivityTest {
	/**
	 * Reads a TextView's text by id; the cast fails if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs after every test, even a failed one, so a paid switch or a stored book never carries
	 * over into the next test.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.setPaid(false);
		PayTask.setPaid(false);
		BookDetailsActivityTest.forgetStoredBooks();
	}

	/** A new user opens the 4th 从零开始 course (Everyday English 1), taps 预约 and on the order screen 微信支付: WeChat's answer. */
	private WXPayEntryActivity payForCourse(String mobile) throws Exception {
		VipBookListActivity list = VipBookDetailActivityTest.openZeroBase(mobile);
		((ListView) list.findViewById(R.id.lv_book)).performItemClick(null, 3, 3);
		VipBookDetailActivity detail = (VipBookDetailActivity) TestEnv.startNext(list);
		detail.findViewById(R.id.btn_appointment).performClick();
		PayDemoActivity pay = (PayDemoActivity) TestEnv.startNext(detail);
		assertEquals("Everyday English 1", text(pay, R.id.tv_pay_subject));
		assertEquals("￥199", text(pay, R.id.tv_pay_price));
		pay.findViewById(R.id.btn_pay_wechat).performClick();
		// The WeChat answer screen is the last one reached, and the caller decides what happens
		// after it.
		return (WXPayEntryActivity) TestEnv.startNext(pay);
	}

	@Test
	public void paidCoursePutsItIntoMyCourses() throws Exception {
		WXAPIFactory.setPaid(true);
		WXPayEntryActivity paid = payForCourse("13811130001");
		// A successful payment leads from the answer screen to home, opened on the course tab.
		HomeSecondActivity home = (HomeSecondActivity) TestEnv.startNext(paid); // on the course tab
		ListView courses = home.findViewById(R.id.lv_book);
		// Two rows are expected because the guide book is listed along with the bought course.
		TestEnv.waitFor(() -> courses.getChildCount() == 2); // the course and the guide book
		assertEquals("Everyday English 1", ((TextView) courses.getChildAt(0).findViewById(R.id.tv_book_name)).getText().toString());
		assertEquals("Anna Li", ((TextView) courses.getChildAt(0).findViewById(R.id.tv_teacher_name_or_lesson_number)).getText().toString());
	}

	@Test
	public void unpaidRecordsNothing() throws Exception {
		WXPayEntryActivity unpaid = payForCourse("13811130002");
		// A failed payment finishes the answer screen at once and shows the retry toast.
		assertTrue(unpaid.isFinishing());
		assertEquals("支付失败，请重新支付", ShadowToast.getTextOfLatestToast());
		String userId = TestEnv.server().getUsers().findByMobile("13811130002").userId;
		// Nothing may be recorded on the server for the user whose payment failed.
		assertTrue(TestEnv.server().getCatalog().purchasesOf(userId).isEmpty());
	}

	/** Whether the book is stored on the device (in My courses). */
	private static boolean stored(String bookId) {
		// Reads every book stored on the device and matches on the book id.
		return new BookDao(RuntimeEnvironment.getApplication()).queryAll().stream().anyMatch(b -> b.getBookID().equals(bookId));
	}

	/** On the book's details taps 购买课程, on the order screen 支付宝支付, and comes back to the book once it answered. */
	private static void payForBook(ActivityController<BookDetailsActivity> details) throws Exception {
		// add_book is tapped through BookDetailsActivityTest.tap, and the order screen is then
		// taken from the details screen's next started intent.
		BookDetailsActivityTest.tap(details.get().findViewById(R.id.add_book));
		PayDemoActivity pay = (PayDemoActivity) TestEnv.startNext(details.get());
		assertEquals("￥30.0", text(pay, R.id.tv_pay_price));
		// The WeChat button is hidden for a book, so Alipay is the only way to pay.
		assertEquals(View.GONE, pay.findViewById(R.id.btn_pay_wechat).getVisibility()); // no teacher: 微信支付 would record nothing
		pay.findViewById(R.id.btn_pay_ali).performClick();
		TestEnv.waitFor(pay::isFinishing);
		// The details screen is stopped and restarted so it handles the result of the order
		// screen, as it would after coming back to it.
		details.pause().stop().restart().resume();
	}

	@Test
	public void boughtBookIsAddedOnlyWhenPaidAndOpensItsLessons() throws Exception {
		FreeCourseActivity free = FreeCourseActivityTest.openCatalogue();
		// Filters the catalogue by difficulty "高级" until the named book is listed; its row 1 is
		// then opened.
		FreeCourseActivityTest.filter(free, R.id.difficult, "高级", "新概念英语 第四册");
		((ListView) free.findViewById(R.id.lv_self)).getChildAt(1).findViewById(R.id.lv_listview).performClick();
		ActivityController<BookDetailsActivity> details = Robolectric.buildActivity(BookDetailsActivity.class,
				shadowOf(free).getNextStartedActivity()).setup();
		// The details screen first loads the book's state, so the test waits for the buy label
		// before paying.
		TestEnv.waitFor(() -> text(details.get(), R.id.addORpay_book).equals("购买课程"));

		payForBook(details); // unpaid: nothing added
		assertNull(shadowOf(details.get()).peekNextStartedActivity());
		// The unpaid attempt must start no screen and store nothing, so book "7" is still absent.
		assertFalse(stored("7"));

		PayTask.setPaid(true);
		payForBook(details);
		// The paid attempt opens the book's lessons from the details screen and stores the book.
		LessonExActivity lessons = (LessonExActivity) TestEnv.startNext(details.get());
		assertTrue(stored("7"));
		assertEquals("新概念英语 第四册", text(lessons, R.id.title_bar_text));
		// "1/2" is the lesson counter, read as the current lesson over the total.
		assertEquals("1/2", text(lessons, R.id.lesson_number));
		assertEquals("", DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).getAttrData("success"));
	}
}
