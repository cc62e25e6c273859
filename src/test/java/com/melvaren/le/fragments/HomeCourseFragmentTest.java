/*
 * Sets up a user with two server purchases and one locally stored free book, then opens the home
 * screen on My courses to check the list and long-press deletion. The user is registered and given
 * purchases through the test server. The transformed id is written into the settings XML, and the
 * book is saved through BookDao before the activity starts. names() and longPressAndConfirm() read
 * and act on the list rows. A bought course offers no dialog, while deleting the trial, the local
 * book and the guide must survive a pause and resume.
 */
package com.melvaren.le.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import Extend.Ex.CustomDialog;

import Global.Interfac;
import Global.JniFunc;
import standin.server.Catalog;
import standin.server.Users;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeCourseFragmentTest {
	private HomeSecondActivity home;

	private ListView courses() {
		return home.findViewById(R.id.lv_book);
	}

	/** Each row's name. */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < courses().getChildCount(); i++) {
			View row = courses().getChildAt(i);
			// Two row layouts share the list: one names its course in tv_book_name, the other in
			// main_item_book_name, so whichever exists is read.
			TextView name = row.findViewById(R.id.tv_book_name) != null ? row.findViewById(R.id.tv_book_name)
					: row.findViewById(R.id.main_item_book_name);
			names.add(name.getText().toString());
		}
		return names;
	}

	/** Long-presses the row; true if the delete dialog opened (then confirms it). */
	private boolean longPressAndConfirm(int row) {
		// Comparing the count of shown dialogs before and after the press tells whether the press
		// opened one.
		int before = ShadowDialog.getShownDialogs().size();
		// Calls the long-click listener directly instead of sending a touch sequence.
		courses().getOnItemLongClickListener().onItemLongClick(courses(), courses().getChildAt(row), row, row);
		if (ShadowDialog.getShownDialogs().size() == before)
			return false;
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_right).performClick(); // 确定
		return true;
	}

	@Test
	public void myCoursesListsBoughtTrialAndLocalBooksAndDeletesTheTrial() throws Exception {
		TestEnv.reset();
		Catalog catalog = TestEnv.server().getCatalog();
		Users.User user = TestEnv.server().getUsers().register("13811130001", "secret1");
		catalog.addPurchase(user.userId, "101", "T1", 0, "");
		catalog.addPurchase(user.userId, "201", "T2", 10, "");
		String userId = new JniFunc().EncryptInPara(user.userId);
		// Stores the transformed user id as the UserID attribute of the document at
		// Interfac.filePath and fileName; the book below uses the same transformed id as its key
		// prefix.
		DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).addAttrData("UserID", userId);
		Book book = new Book(); // a free book the user added earlier
		// The key is the transformed user id followed by the book id, here "5".
		book.setId(userId + "5");
		book.setUserID(userId);
		book.setBookID("5");
		book.setBookName("旅游英语");
		book.setBookImage("http://127.0.0.1:" + TestEnv.server().getPort() + "/files/img/book_5.png");
		book.setLessonCount("12");
		book.setAddtime("2016-05-01 10:00:00");
		book.setType(1);
		book.setTime("2016-01-01 10:00:00");
		new BookDao(RuntimeEnvironment.getApplication()).createORupdata(book);

		ActivityController<HomeSecondActivity> controller = Robolectric
				.buildActivity(HomeSecondActivity.class, new Intent().putExtra("fragmentID", 1)).setup();
		home = controller.get();
		// Four rows: the two purchases, then the guide, then the local book.
		TestEnv.waitFor(() -> courses().getChildCount() == 4);
		assertEquals(Arrays.asList("Everyday English 1", "Business Meetings", "英语现在学使用说明", "旅游英语"), names());
		assertEquals("Anna Li", ((TextView) courses().getChildAt(0).findViewById(R.id.tv_teacher_name_or_lesson_number)).getText());
		assertEquals("试听课", ((TextView) courses().getChildAt(1).findViewById(R.id.tv_teacher_name_or_lesson_number)).getText());
		assertEquals("共12课,已学习0课", ((TextView) courses().getChildAt(3).findViewById(R.id.main_item_book_count)).getText());

		assertFalse(longPressAndConfirm(0)); // a bought course stays
		// After this, the server keeps one purchase, which is checked below.
		assertTrue(longPressAndConfirm(1)); // the trial: deleted on the server, the list reloads
		TestEnv.waitFor(() -> courses().getChildCount() == 3);
		assertEquals(Arrays.asList("Everyday English 1", "英语现在学使用说明", "旅游英语"), names());
		assertEquals(1, catalog.purchasesOf(user.userId).size());

		assertTrue(longPressAndConfirm(2)); // the local book
		assertTrue(longPressAndConfirm(1)); // the guide
		// The local deletions finish on the main looper; idling it updates the list before names()
		// reads it.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Everyday English 1"), names());
		// Pausing and resuming makes the tab load again, shown by pb_load turning visible and then
		// gone.
		controller.pause().resume(); // the tab reloads: both stay deleted
		View loading = home.findViewById(R.id.pb_load);
		assertEquals(View.VISIBLE, loading.getVisibility());
		TestEnv.waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("Everyday English 1"), names());
	}
}
