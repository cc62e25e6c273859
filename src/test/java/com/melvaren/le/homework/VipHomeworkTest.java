/*
 * Tests the VIP lesson's pre-class work and homework screens against the server's files. setUp
 * signs a device in through VipLessons and keeps the list of data sources handed to the media
 * player, which waitPlayed polls. The helpers tasks, open and text walk the UI: tasks taps a
 * lesson button and waits for the started list to show the expected number of rows, and open taps
 * a row and returns the activity it starts. The tests check titles, page turning, and that each
 * tapped word plays a downloaded copy identical to the server's file. They also check that the
 * screens hide their loading spinner when the server is down.
 */
package com.melvaren.le.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.VipLessons;
import com.melvaren.le.activities.VipLessonActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import Global.JniFunc;

@RunWith(RobolectricTestRunner.class)
public class VipHomeworkTest {
	/**
	 * Returned by VipLessons.signedInDevice and shared by all tests in this class; waitPlayed
	 * checks it for each newly played source.
	 */
	private List<DataSource> played;

	@Before
	public void setUp() throws Exception {
		played = VipLessons.signedInDevice();
	}

	/** The lesson's list of pre-class work (0) or homework (1), as its button opens it, once loaded. */
	static ListView tasks(VipLessonActivity lesson, int button, int count) throws Exception {
		lesson.findViewById(button).performClick();
		Activity list = TestEnv.startNext(lesson);
		ListView lv = list.findViewById(R.id.lv_prepare);
		// Rows arrive asynchronously, so the list is polled until exactly count children are laid
		// out.
		TestEnv.waitFor(() -> lv.getChildCount() == count);
		return lv;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Activity open(ListView tasks, int row) throws Exception {
		// The row's view and position are passed, with the position reused as the row id.
		tasks.performItemClick(tasks.getChildAt(row), row, row);
		// The list's own activity, taken from the ListView's context, is the one whose next
		// started activity is followed.
		return TestEnv.startNext((Activity) tasks.getContext());
	}

	/** Waits until the player was handed the app's copy of the server's file files/homework/name, downloaded under dir. */
	private void waitPlayed(String dir, String name) throws Exception {
		// The local path joins the device's book folder, the lesson ID in the form EncryptInPara
		// gives, then dir and name. For dir "0/0" and name "dog.mp3", it ends in /0/0/dog.mp3.
		String local = "mnt/sdcard/melvaren/Book/1/2016/101/" + new JniFunc().EncryptInPara("1001") + "/" + dir + "/" + name;
		TestEnv.waitFor(() -> played.contains(DataSource.toDataSource(local)));
		// Byte-for-byte comparison with the server's data folder, named by the le.server.data
		// system property, shows that the whole file was downloaded.
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("le.server.data"), "files/homework", name)), Files.readAllBytes(Paths.get(local)));
	}

	@Test
	public void previewPictureWordsPlayEachWordAndPageOn() throws Exception {
		ListView tasks = tasks(VipLessons.lesson("1001"), R.id.book_progressbar_preview, 1);
		assertEquals("看图读词", ((TextView) tasks.getChildAt(0).findViewById(R.id.tv_vip_homework_title)).getText().toString());
		Activity hw = open(tasks, 0);
		RelativeLayout page = hw.findViewById(R.id.vipClassHomeworkLayout);
		// The first page counts as ready once it holds two children; the tapped word is the second
		// one.
		TestEnv.waitFor(() -> page.getChildCount() == 2);
		assertEquals("看图读词", text(hw, R.id.title_bar_text));
		page.getChildAt(1).findViewById(R.id.rl_iv).performClick();
		waitPlayed("0/0", "dog.mp3");
		hw.findViewById(R.id.tv_next).performClick();
		// The next page is laid out at once on the click and holds a single word view.
		assertEquals(1, page.getChildCount());
		page.getChildAt(0).findViewById(R.id.rl_iv).performClick();
		waitPlayed("0/0", "fish.mp3");
	}

	@Test
	public void homeworkScreensWaitForTheirDataWhenTheServerFails() throws Exception {
		ListView preview = tasks(VipLessons.lesson("1001"), R.id.book_progressbar_preview, 1);
		// The homework list comes from a lesson built with a held class record, as in
		// homeworkEssayAndLetterWords, and expects two rows.
		VipLessonActivity lesson = VipLessons.lesson("1001", VipLessons.held("1001", "2016-11-05 19:30:00", "2016-11-05 19:30", ""));
		ListView homework = tasks(lesson, R.id.book_progressbar_test, 2);
		// Every screen is opened while the server is down. Each must still hide pb_load, and the
		// later page clicks must not throw.
		TestEnv.withServerDown(() -> {
			try {
				Activity words = open(preview, 0);
				Activity letters = open(homework, 1);
				lesson.findViewById(R.id.book_progressbar_test).performClick();
				Activity list = TestEnv.startNext(lesson);
				for (Activity a : new Activity[] { words, letters, list })
					TestEnv.waitFor(() -> a.findViewById(R.id.pb_load).getVisibility() == View.GONE);
				words.findViewById(R.id.tv_next).performClick(); // the page buttons wait for the homework
				letters.findViewById(R.id.ll_head).performClick();
				letters.findViewById(R.id.tv_next_page).performClick();
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so any failure is rethrown as an
				// AssertionError and still fails the test.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void homeworkEssayAndLetterWords() throws Exception {
		ListView tasks = tasks(VipLessons.lesson("1001", VipLessons.held("1001", "2016-11-05 19:30:00", "2016-11-05 19:30", "")), R.id.book_progressbar_test, 2);
		EssayActivity essay = (EssayActivity) open(tasks, 0);
		ViewPager pager = essay.findViewById(R.id.vp_image_essay);
		// The pager gets its adapter only after the essay data arrives, so both the adapter and a
		// laid-out page are awaited.
		TestEnv.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		essay.findViewById(R.id.tv_next).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The second page's fragment is reached through the adapter; its image plays that page's
		// sound, essay2.mp3, under folder 1.
		Fragment second = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		second.getView().findViewById(R.id.iv_essay_image).performClick();
		waitPlayed("1", "essay2.mp3");

		Activity letters = open(tasks, 1);
		// The letter screen fills its title after loading, so the title is polled before the word
		// and meaning are read.
		TestEnv.waitFor(() -> text(letters, R.id.title_bar_text).equals("字母 A"));
		assertEquals("apple", text(letters, R.id.tv_word));
		assertEquals("苹果；蚂蚁", text(letters, R.id.tv_explain));
		letters.findViewById(R.id.ll_head).performClick();
		waitPlayed("1/1", "apple.mp3");
		letters.findViewById(R.id.tv_next_page).performClick();
		assertEquals("字母 C", text(letters, R.id.title_bar_text));
		assertEquals("cat", text(letters, R.id.tv_word));
	}
}
