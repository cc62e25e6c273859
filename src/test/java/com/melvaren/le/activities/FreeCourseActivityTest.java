/*
 * Drives the free self-study catalogue as a signed-in user reaches it from the home page, checking
 * its three filter rows, paging by dragging the list up, and opening a book's details.
 * openCatalogue, books and filter are static and take the activity as an argument, while labels
 * and dragUp use the field free, so the test sets that field first. Every wait goes through
 * TestEnv.waitFor, which fails after 15 seconds if the list never matches.
 */
package com.melvaren.le.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrator.beans.Book;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.book.BookDetailsActivity;
import com.melvaren.le.splash.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FreeCourseActivityTest {
	private FreeCourseActivity free;

	/** A signed-in user starts the app and taps the home page's self-study tile: the free catalogue, loaded. */
	public static FreeCourseActivity openCatalogue() throws Exception {
		// reset wipes the files first and signIn then writes the seed user into the fresh config,
		// so swapping the two would lose the sign-in.
		TestEnv.reset();
		TestEnv.signIn();
		HomeSecondActivity home = (HomeSecondActivity) TestEnv.startNext(
				Robolectric.buildActivity(SplashActivity.class).setup().get());
		TestEnv.waitFor(() -> ((ListView) home.findViewById(R.id.lv_home_Page)).getCount() == 5); // the home page has loaded
		home.findViewById(R.id.rl_self_study_course).performClick();
		FreeCourseActivity free = (FreeCourseActivity) TestEnv.startNext(home);
		// Waits for both the first page of ten books and the filter labels, since the test reads
		// both right after.
		TestEnv.waitFor(() -> books(free).size() == 10 && ((RelativeLayout) free.findViewById(R.id.classification)).getChildCount() > 0);
		return free;
	}

	/** The names of the books the list shows. */
	public static List<String> books(FreeCourseActivity free) {
		ListAdapter a = ((ListView) free.findViewById(R.id.lv_self)).getAdapter();
		List<String> out = new ArrayList<>();
		// Only Book items are kept, so header entries and any other non-Book rows are skipped.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Book)
				out.add(((Book) a.getItem(i)).getBookName());
		return out;
	}

	private List<String> labels(int row) {
		RelativeLayout l = free.findViewById(row);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++)
			out.add(((TextView) l.getChildAt(i)).getText().toString());
		return out;
	}

	/** Taps a filter and waits for the list it loads. */
	public static void filter(FreeCourseActivity free, int row, String label, String... expected) throws Exception {
		RelativeLayout l = free.findViewById(row);
		// Every child whose text equals label is clicked; with no match nothing is clicked and the
		// wait below times out.
		for (int i = 0; i < l.getChildCount(); i++)
			if (((TextView) l.getChildAt(i)).getText().toString().equals(label))
				l.getChildAt(i).performClick();
		// expected must match the whole list in order, not just be contained in it.
		TestEnv.waitFor(() -> books(free).equals(Arrays.asList(expected)));
	}

	/** Drags the list up and lets go. */
	private void dragUp() {
		View list = free.findViewById(R.id.lv_self);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
		// Each move is 20 pixels higher and 20 ms later, e.g. y 1480 at t+20, so the 1400-pixel
		// drag ends at t+1500 with the up event.
		for (int y = 1480; y >= 100; y -= 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + (1500 - y), MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void filtersAndPagesTheFreeBooks() throws Exception {
		free = openCatalogue();
		assertEquals(Arrays.asList("全部", "综合英语", "中小学英语", "生活英语"), labels(R.id.classification));
		assertEquals(Arrays.asList("全部", "入门", "初级", "中级", "高级"), labels(R.id.difficult));
		assertEquals(Arrays.asList("最新", "最热"), labels(R.id.recommand));
		assertEquals(Arrays.asList("旅游英语", "初中英语 七年级", "小学英语 三年级", "新概念英语 第二册", "新概念英语 第一册",
				"购物英语", "初中英语 八年级", "小学英语 四年级", "餐厅英语", "新概念英语 第四册"), books(free));
		dragUp(); // the next page at the bottom
		// The second page adds two books, making twelve.
		TestEnv.waitFor(() -> books(free).size() == 12);
		assertEquals(Arrays.asList("新概念英语 第三册", "英语语音入门"), books(free).subList(10, 12));

		filter(free, R.id.classification, "生活英语", "旅游英语", "购物英语", "餐厅英语");
		// Filters combine: with 生活英语 still chosen, 入门 leaves only 购物英语, and 全部 brings back all
		// three.
		filter(free, R.id.difficult, "入门", "购物英语");
		filter(free, R.id.difficult, "全部", "旅游英语", "购物英语", "餐厅英语");
		filter(free, R.id.recommand, "最热", "旅游英语", "餐厅英语", "购物英语");

		ListView list = free.findViewById(R.id.lv_self);
		// Child 0 is the header, so child 2 is the second book in the 最热 order, 餐厅英语.
		list.getChildAt(2).findViewById(R.id.lv_listview).performClick(); // the header, then the books
		Intent details = shadowOf(free).getNextStartedActivity();
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("餐厅英语", ((Book) details.getSerializableExtra("BookType")).getBookName());
	}
}
