/*
 * Robolectric tests of the study-record list that opens from the Mine tab of HomeSecondActivity.
 * The first test adds a book through the free-course catalogue helpers. It then opens the record
 * screen, finds that book's row by name and checks that tapping it opens LessonExActivity on the
 * book's first lesson. The second test stores a book whose ID is built from a user ID other than
 * the signed-in one and expects an empty list. Stored books are forgotten after each test.
 */
package com.melvaren.le.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.FreeCourseActivity;
import com.melvaren.le.activities.FreeCourseActivityTest;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.book.BookDetailsActivityTest;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.tools.DOMXmlTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import Global.Interfac;
import Global.JniFunc;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StudyRecordActivityTest {
	/**
	 * Runs after each test, so a book added here is not meant to show up in the other test's list.
	 */
	@After
	public void forgetBooks() {
		BookDetailsActivityTest.forgetStoredBooks();
	}

	@Test
	public void studyRecordListsAddedBooksAndOpensTheirLessons() throws Exception {
		// a book added from a filtered list
		FreeCourseActivity free = FreeCourseActivityTest.openCatalogue();
		// Narrows the catalogue with the classification control using the given labels, so that a
		// "餐厅英语" row is on screen for addBook.
		FreeCourseActivityTest.filter(free, R.id.classification, "生活英语", "旅游英语", "购物英语", "餐厅英语");
		// addBook returns the Intent that HomeSecondActivity is built with, so the home screen
		// starts with the book already added.
		HomeSecondActivity home = Robolectric.buildActivity(HomeSecondActivity.class,
				BookDetailsActivityTest.addBook(free, "餐厅英语", "已发布2个课程")).setup().get();
		home.findViewById(R.id.home_tab_mine).performClick();
		// Lets the work posted by the tab switch run before the my_system entry is looked up and
		// clicked.
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.my_system).performClick();
		StudyRecordActivity record = (StudyRecordActivity) TestEnv.startNext(home);
		ListView list = record.findViewById(R.id.lv_stady);
		int row = 0; // the added book (and any book an earlier test stored), not the built-in guide
		// Every row is checked against the built-in guide's name. row ends on the last row named
		// "餐厅英语", and stays 0 if no row has that name.
		for (int i = 0; i < list.getChildCount(); i++) {
			String name = ((TextView) list.getChildAt(i).findViewById(R.id.item_book_bookName)).getText().toString();
			assertNotEquals("英语现在学使用说明", name);
			if (name.equals("餐厅英语"))
				row = i;
		}
		list.getChildAt(row).findViewById(R.id.item_book_ll).performClick();
		LessonExActivity lessons = (LessonExActivity) TestEnv.startNext(record);
		assertEquals("餐厅英语", ((TextView) lessons.findViewById(R.id.title_bar_text)).getText());
		// The "1/2" counter matches "已发布2个课程": the first of the book's two lessons.
		assertEquals("1/2", ((TextView) lessons.findViewById(R.id.lesson_number)).getText());
	}

	@Test
	public void aBookOfAnEarlierUserWithAShorterIdIsLeftOut() throws Exception {
		TestEnv.installed();
		DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		Book earlier = new Book(); // added on this device by user 7, whose ID is shorter
		// The ID is the EncryptInPara result for "7" followed by "1" and "1". The UserID stored
		// below is built from a longer input, and the screen must not show this book for that
		// user.
		earlier.setId(new JniFunc().EncryptInPara("7") + "1" + "1");
		earlier.setBookName("餐厅英语");
		earlier.setBookImage("");
		earlier.setType(1);
		new BookDao(RuntimeEnvironment.getApplication()).createORupdata(earlier);
		// UserID is written after the book is stored and before the activity is built, because the
		// list is filled during setup().
		config.addAttrData("UserID", new JniFunc().EncryptInPara("2016000123456789"));
		StudyRecordActivity record = Robolectric.buildActivity(StudyRecordActivity.class).setup().get();
		// Zero adapter rows: the stored book is left out entirely, rather than shown and hidden.
		assertEquals(0, ((ListView) record.findViewById(R.id.lv_stady)).getAdapter().getCount());
	}
}
