/*
 * Checks book search. A keyword typed from the free catalogue's search box lists four books a
 * page, and pulling the results up appends the next page. A tapped result opens
 * BookDetailsActivity with the Book as "BookType", and a new keyword starts over. found() reads
 * the visible result names and pullUp() feeds raw touch events to the pull-to-refresh view; the
 * test sets search before either is used.
 */
package com.melvaren.le.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrator.beans.Book;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.FreeCourseActivity;
import com.melvaren.le.activities.FreeCourseActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchBookActivityTest {
	private SearchBookActivity search;

	private List<String> found() {
		// Only rows the ListView has created count, so the tall h2000dp screen from @Config is
		// what lets all eight results lay out.
		ListView list = search.findViewById(R.id.lv_search_data);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.item_book_bookName)).getText().toString());
		return out;
	}

	/** Drags the results up past their end and lets go. */
	private void pullUp() {
		View refresh = search.findViewById(R.id.mPullToRefreshView);
		long t = SystemClock.uptimeMillis();
		// All events share one time t. The drag runs from y 1500 up to 500 in 20 px steps (1480,
		// 1460 down to 500, 50 moves), a 1000 px pull upward.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
		for (int y = 1480; y >= 500; y -= 20)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	@Test
	public void searchFindsBooksPageByPage() throws Exception {
		FreeCourseActivity free = FreeCourseActivityTest.openCatalogue();
		free.findViewById(R.id.title_bar_search).performClick();
		search = (SearchBookActivity) TestEnv.startNext(free);
		((EditText) search.findViewById(R.id.dictionary_search_edit)).setText("新概念");
		search.findViewById(R.id.btn_dictionary_search).performClick();
		TestEnv.waitFor(() -> found().size() == 4);
		assertEquals(Arrays.asList("新概念英语 第二册", "新概念英语 第一册", "新概念英语 第四册", "新概念英语 第三册"), found());

		((EditText) search.findViewById(R.id.dictionary_search_edit)).setText("英语");
		search.findViewById(R.id.btn_dictionary_search).performClick();
		// The test waits on the first name, not the count, because the list still holds four rows
		// from the previous keyword.
		TestEnv.waitFor(() -> found().get(0).equals("旅游英语"));
		assertEquals(4, found().size()); // four a page
		pullUp();
		TestEnv.waitFor(() -> found().size() == 8);
		// Page two is appended, so rows 4 to 7 are the new ones.
		assertEquals(Arrays.asList("新概念英语 第一册", "购物英语", "初中英语 八年级", "小学英语 四年级"), found().subList(4, 8));

		ListView list = search.findViewById(R.id.lv_search_data);
		// Row 6 is the third book of page two.
		list.performItemClick(list.getChildAt(6), 6, 6);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("初中英语 八年级", ((Book) details.getSerializableExtra("BookType")).getBookName());

		// a new keyword after paging starts again at page 1 and replaces the list
		((EditText) search.findViewById(R.id.dictionary_search_edit)).setText("新概念");
		search.findViewById(R.id.btn_dictionary_search).performClick();
		TestEnv.waitFor(() -> found().size() == 4);
		assertEquals("新概念英语 第二册", found().get(0));
	}
}
