package com.melvaren.le.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.FreeCourseActivity;
import com.melvaren.le.activities.FreeCourseActivityTest;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.lesson.LessonExActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import Global.Interfac;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookDetailsActivityTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Forgets the stored books (the ORM database outlives a test), so that later tests start without them. */
	@After
	public void forgetBooks() {
		forgetStoredBooks();
	}

	public static void forgetStoredBooks() {
		BookDao books = new BookDao(RuntimeEnvironment.getApplication());
		for (Book b : books.queryAll())
			books.delete(b);
	}

	/** A finger's tap on the middle of the view, as the screen would pass it on. */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, and UP comes 50 ms later, which is a short tap. The
		// position is the centre of the view, so the view must already be laid out; a size of 0
		// puts the tap at its corner.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/** From the free catalogue, opens a book's details (its lessons listed) and adds it to My courses: the home screen it returns to. */
	public static Intent addBook(FreeCourseActivity free, String name, String lessons) throws Exception {
		ListView list = free.findViewById(R.id.lv_self);
		// Child 0 is not a book row, so the catalogue's book at index k is child k+1. A name that
		// is not listed gives indexOf -1 and selects child 0.
		list.getChildAt(1 + FreeCourseActivityTest.books(free).indexOf(name)).findViewById(R.id.lv_listview).performClick();
		BookDetailsActivity details = (BookDetailsActivity) TestEnv.startNext(free);
		TestEnv.waitFor(() -> text(details, R.id.book_details_bookName).equals(name)); // its lesson list loaded
		assertEquals("添加课程", text(details, R.id.addORpay_book));
		assertEquals(lessons, text(details, R.id.book_checkpoint));
		tap(details.findViewById(R.id.add_book)); // the button, its progress bar under the label
		// Adding has finished once the next screen is started; peek leaves the intent for the call
		// below.
		TestEnv.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals("已添加", text(details, R.id.addORpay_book));
		ProgressBar bar = details.findViewById(R.id.add_progressbar);
		assertEquals(bar.getMax(), bar.getProgress()); // every lesson image downloaded
		// Both the catalogue and the details screen finish, so going back from the home screen
		// skips them.
		assertTrue(free.isFinishing() && details.isFinishing());
		// getNextStartedActivity consumes the intent, so the caller gets it exactly once.
		return shadowOf(details).getNextStartedActivity();
	}

	@Test
	public void addedBookIsInMyCoursesAndOpensItsLessons() throws Exception {
		Intent back = addBook(FreeCourseActivityTest.openCatalogue(), "新概念英语 第一册", "已发布3个课程");
		assertEquals(HomeSecondActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("fragmentID", 0));
		// the lesson images, as the lesson list names them
		File images = new File(Interfac.getBookChaptersPath() + "1/2016/1/Image");
		for (String image : new String[] {"lesson_1.png", "lesson_2.png", "lesson_3.jpg"})
			assertTrue(image, new File(images, image).length() > 0);

		HomeSecondActivity home = Robolectric.buildActivity(HomeSecondActivity.class, back).setup().get();
		ListView courses = home.findViewById(R.id.lv_book);
		TestEnv.waitFor(() -> courses.getChildCount() >= 4); // two bought VIP courses, the book, the guide
		// Rows 0 and 1 hold the two bought VIP courses, so the search starts at 2. If the name
		// never shows, getChildAt returns null and the loop ends in an exception.
		int row = 2;
		while (!text(courses.getChildAt(row), R.id.main_item_book_name).equals("新概念英语 第一册"))
			row++;
		assertEquals("共3课,已学习0课", text(courses.getChildAt(row), R.id.main_item_book_count));
		courses.performItemClick(courses.getChildAt(row), row, row);
		LessonExActivity lessons = (LessonExActivity) TestEnv.startNext(home);
		assertEquals("新概念英语 第一册", text(lessons, R.id.title_bar_text));
		assertEquals("1/3", text(lessons, R.id.lesson_number));
	}
}
