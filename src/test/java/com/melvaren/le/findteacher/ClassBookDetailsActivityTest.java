/*
 * Follows the first class found for a search term into ClassBookDetailsActivity and checks the
 * detail page: name, lesson count, lesson rows, price, description and action label. It reuses
 * SearchClassActivityTest's search and rows, so the same installed-app setup and results apply.
 */
package com.melvaren.le.findteacher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassBookDetailsActivityTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aFoundClassShowsItsLessons() throws Exception {
		SearchClassActivity search = SearchClassActivityTest.search("口语");
		SearchClassActivityTest.rows(search).get(0).findViewById(R.id.classtype_ll).performClick();
		ClassBookDetailsActivity details = (ClassBookDetailsActivity) TestEnv.startNext(search);
		// The test waits for the scroll view to show before reading any text from the page.
		TestEnv.waitFor(() -> details.findViewById(R.id.class_book_details_scrollview).getVisibility() == View.VISIBLE);
		assertEquals("少儿口语 A 班", text(details, R.id.class_book_details_bookName));
		assertEquals("已发布2个关卡", text(details, R.id.class_book_checkpoint));
		ListView lessons = details.findViewById(R.id.class_book_details_listview);
		assertEquals(2, lessons.getChildCount());
		assertEquals("第2关", ((TextView) lessons.getChildAt(1).findViewById(R.id.tv_class_book_lesson_num)).getText().toString());
		assertEquals("￥30", text(details, R.id.class_book_details_price));
		assertEquals("Native and Chinese teachers together.", text(details, R.id.class_book_details));
		assertEquals("即将推出", text(details, R.id.addORpay_book));
	}
}
