/*
 * Walks the course-type browser from MoreBookActivity to adding a book. The test fetches the
 * course-type reply from the server URL and hands it in as the "json" extra, then taps the second
 * type. In BookActivity it switches to the second sub-type in the grid, opens the second book's
 * details and adds it. After the test, the stored-book table is emptied through
 * BookDetailsActivityTest.forgetStoredBooks, so later tests start without the added book.
 */
package com.melvaren.le.book;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import Global.Interfac;
import Global.JniFunc;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MoreBookActivityTest {
	@After
	public void forgetBooks() {
		BookDetailsActivityTest.forgetStoredBooks();
	}

	/** The texts of the view id in each child of list. */
	private static List<String> texts(ViewGroup list, int id) {
		List<String> out = new ArrayList<>();
		// Reads only the children the view has created, so callers wait for the adapter to fill
		// the view before comparing.
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return out;
	}

	/** The GetBookMainType reply as "json": tap a course type, then one of its course types, then add one of their books. */
	@Test
	public void picksACourseTypeAndAddsOneOfItsBooks() throws Exception {
		TestEnv.installed();
		TestEnv.signIn();
		// The reply is read here, so the activity gets exactly the bytes the server serves for all
		// course types.
		String json = new String(new URL(Interfac.getAllCourseType()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		MoreBookActivity more = Robolectric.buildActivity(MoreBookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreBookActivity.class).putExtra("json", json)).setup().get();
		ListView types = more.findViewById(R.id.morebook_listview);
		assertEquals(Arrays.asList("综合英语", "中小学英语", "生活英语"), texts(types, R.id.morebook_item_item_text));
		types.performItemClick(types.getChildAt(1), 1, 1);

		BookActivity picker = (BookActivity) TestEnv.startNext(more);
		ListView books = picker.findViewById(R.id.book_list);
		GridView courses = picker.findViewById(R.id.book_gridview);
		TestEnv.waitFor(() -> books.getChildCount() > 0);
		assertEquals(Arrays.asList("初中英语 七年级", "初中英语 八年级"), texts(books, R.id.item_book_bookName));
		assertEquals(View.VISIBLE, courses.getVisibility());
		assertEquals(Arrays.asList("初中英语", "小学英语"), texts(courses, R.id.book_gridview_item_name));
		courses.performItemClick(courses.getChildAt(1), 1, 1);
		// Tapping a grid cell reloads the book list for that sub-type. The child count stays 2, so
		// the test waits for the new names instead.
		TestEnv.waitFor(() -> texts(books, R.id.item_book_bookName).equals(Arrays.asList("小学英语 三年级", "小学英语 四年级")));

		books.getChildAt(1).findViewById(R.id.item_book_ll).performClick();
		BookDetailsActivity details = (BookDetailsActivity) TestEnv.startNext(picker);
		TestEnv.waitFor(() -> ((TextView) details.findViewById(R.id.book_details_bookName)).getText().toString().equals("小学英语 四年级"));
		// The click lands on the progress bar view, which is the view under the add label.
		details.findViewById(R.id.add_progressbar).performClick();
		BookDao dao = new BookDao(RuntimeEnvironment.getApplication());
		// The book's key joins the transformed user id "1" with "21" and "9". The wait ends once
		// that row exists with type 1.
		String id = new JniFunc().EncryptInPara("1") + "21" + "9";
		TestEnv.waitFor(() -> dao.queryForId(id) != null && dao.queryForId(id).getType() == 1);
	}
}
