/*
 * Covers the home page of HomeSecondActivity. It checks a signed-in start through the splash, and
 * the banner and four rows of books from the server. It also checks that the tiles, the "more"
 * link and book taps open VIP or free book screens. Two failure paths are tested: a load while the
 * server is down, and a load with no network that a pull-down retries. startFromSplash() and
 * waitForRows() bring the page to its five list children. rows() and tapBook() index past the
 * header at child 0. opened() asserts which screen was started and builds it to show it stays
 * open.
 */
package com.melvaren.le.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.FreeCourseActivity;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.activities.VipBookDetailActivity;
import com.melvaren.le.activities.VipBookListActivity;
import com.melvaren.le.book.BookDetailsActivity;
import com.melvaren.le.customviews.MyPagerGalleryView;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.splash.SplashActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import Global.Interfac;
import Global.Resolve;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row of the home page on screen
public class HomeSecondFragmenTest {
	private HomeSecondActivity home;

	/** A signed-in user starts the app: the splash leads to the home screen, which loads its page. */
	private void startFromSplash() throws Exception {
		TestEnv.reset();
		TestEnv.signIn();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash starts the home screen by intent; that intent is reused so the home screen
		// gets the same extras.
		TestEnv.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		home = Robolectric.buildActivity(HomeSecondActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		waitForRows();
	}

	private ListView list() {
		return home.findViewById(R.id.lv_home_Page);
	}

	private void waitForRows() throws Exception {
		TestEnv.waitFor(() -> list().getChildCount() == 5); // the banner and tiles header, four rows
	}

	/** Each row as "title: book, book". */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Starts at 1 to skip the header child.
		for (int i = 1; i < list().getChildCount(); i++) {
			View row = list().getChildAt(i);
			StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.tv_title)).getText());
			GridView grid = row.findViewById(R.id.gv_book);
			for (int j = 0; j < grid.getChildCount(); j++)
				s.append(j == 0 ? ": " : ", ").append(((TextView) grid.getChildAt(j).findViewById(R.id.tv_book_name)).getText());
			rows.add(s.toString());
		}
		return rows;
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** The screen the last tap started; it must open. */
	private Intent opened(Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent it returns, so each tap is checked once and
		// the next call sees the next start.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Building the started activity and checking it is not finishing shows the intent carries
		// what the screen needs to stay open.
		assertFalse(Robolectric.buildActivity(expected, next).setup().get().isFinishing());
		return next;
	}

	private Intent tapBook(int row, int book, Class<? extends Activity> expected) {
		// row + 1 skips the header, so row 1 is the second book row.
		GridView grid = list().getChildAt(row + 1).findViewById(R.id.gv_book);
		grid.performItemClick(grid.getChildAt(book), book, book);
		return opened(expected);
	}

	@Test
	public void signedInUserSeesTheServersBannerAndBooks() throws Exception {
		startFromSplash();
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_dots)).getChildCount()); // one dot a banner
		ImageView banner = (ImageView) ((MyPagerGalleryView) home.findViewById(R.id.mgv_gallery)).getSelectedView();
		TestEnv.waitFor(() -> banner.getDrawable() != null); // the banner image downloaded from the server
		assertEquals(Arrays.asList("从零开始", "商务英语", "中小学", "自学课程"), Arrays.asList(text(R.id.tv_zero_base),
				text(R.id.tv_business_english), text(R.id.tv_primary_middle_school), text(R.id.tv_self_study_course)));
		assertEquals(Arrays.asList(
				"从零开始: Everyday English 4, Everyday English 3, Everyday English 2, Everyday English 1",
				"商务英语: Presentations, Business Phone Calls, Email Writing, Business Meetings",
				"中小学: Primary English Grade 5, Primary English Grade 4, Phonics for Kids, Primary English Grade 3",
				"自学课程: 旅游英语, 初中英语 七年级, 小学英语 三年级, 新概念英语 第二册"), rows());
	}

	@Test
	public void tilesAndBooksOpenTheirScreens() throws Exception {
		startFromSplash();
		home.findViewById(R.id.rl_business_english).performClick();
		Intent vipList = opened(VipBookListActivity.class);
		assertEquals("2", vipList.getStringExtra("vipBookMainTypeID"));
		assertEquals("商务英语", vipList.getStringExtra("vipBookMainType"));
		home.findViewById(R.id.rl_self_study_course).performClick();
		assertEquals("自学课程", opened(FreeCourseActivity.class).getStringExtra("vipBookMainType"));
		// Child 4 is the last book row; its more link opens the free catalogue, as the tile does.
		list().getChildAt(4).findViewById(R.id.ll_more).performClick();
		opened(FreeCourseActivity.class);

		Intent vipBook = tapBook(1, 0, VipBookDetailActivity.class);
		assertEquals("204", vipBook.getStringExtra("vipBookID"));
		assertEquals("Presentations", vipBook.getStringExtra("vipBookName"));
		assertEquals("T3", vipBook.getStringExtra("teacherID"));

		Intent freeBook = tapBook(3, 0, BookDetailsActivity.class);
		assertEquals("0", freeBook.getStringExtra("jumpType"));
		Book book = (Book) freeBook.getSerializableExtra("BookType");
		assertEquals("旅游英语", book.getBookName());
		book.setType(1); // added to My courses as BookDetailsActivity adds it: the row opens its lessons
		new BookDao(home).createORupdata(book);
		// The lesson list is written to the folder Resolve.returnPath gives for this book, so
		// tapping the row finds the list on disk.
		File lessons = new File(Resolve.returnPath(book, DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName))
				+ "/FL/lessinlist.fl"); // as GetLessonList's file serves it
		lessons.getParentFile().mkdirs();
		String files = System.getProperty("le.server") + "/files/";
		// The list names files by relative path; the lambda turns each one into a URL under
		// le.server's /files/.
		Files.write(lessons.toPath(), TestEnv.server().getLessons().lessonList("5", rel -> files + rel).getBytes(StandardCharsets.UTF_8));
		// A type of -1 would mean the extra is missing; 0 is expected.
		assertEquals(0, tapBook(3, 0, LessonExActivity.class).getIntExtra("type", -1));
	}

	@Test
	public void aFailedLoadOffersRetryAndTilesWaitForThePage() throws Exception {
		TestEnv.reset();
		TestEnv.signIn();
		// The whole test runs inside withServerDown. Checked exceptions are wrapped in
		// AssertionError so the lambda can throw them and the test still fails.
		TestEnv.withServerDown(() -> {
			try {
				home = Robolectric.buildActivity(HomeSecondActivity.class).setup().get();
				home.findViewById(R.id.rl_zero_base).performClick(); // before the page has arrived: nothing opens
				assertNull(shadowOf(home).getNextStartedActivity());
				TestEnv.waitFor(() -> home.findViewById(R.id.ll_no_net).getVisibility() == View.VISIBLE);
				// Once the failure panel shows, the progress bar is hidden.
				assertEquals(View.GONE, home.findViewById(R.id.pb_load).getVisibility());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void pullingDownLoadsThePageThatFailedOffline() throws Exception {
		TestEnv.reset();
		TestEnv.signIn();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// The page starts with no active network; the original NetworkInfo is kept so it can be
		// restored before the retry.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		home = Robolectric.buildActivity(HomeSecondActivity.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_net).getVisibility());
		assertEquals("网络不给力，请点击重试", text(R.id.tv_word));
		// The tiles stay disabled while no page has loaded.
		assertFalse(home.findViewById(R.id.rl_zero_base).isEnabled());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		View refresh = home.findViewById(R.id.ptrv_Refresh);
		long t = SystemClock.uptimeMillis();
		// The drag goes down from y 10 to 610 in 20 px steps (30 moves), a 600 px pull-down on the
		// refresh view.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 610; y += 20)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
		waitForRows();
		assertTrue(home.findViewById(R.id.rl_zero_base).isEnabled());
		assertEquals(View.GONE, home.findViewById(R.id.ll_no_net).getVisibility());
		assertEquals("商务英语: Presentations, Business Phone Calls, Email Writing, Business Meetings", rows().get(1));
	}
}
