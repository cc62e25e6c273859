/*
 * Checks how book 2's lesson map locks lessons and downloads every text. The locked helper reads a
 * lesson card's views. The test writes a score for lesson 1 into Config under the book path that
 * Resolve.returnPath gives, then sets the administrator attribute in the stored XML document. Each
 * time, it moves the pager away and back so the card shows the new state. It ends by running
 * "download all" from the title bar menu and checking the downloaded files.
 */
package com.melvaren.le.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import Global.Config;
import Global.Interfac;
import Global.Resolve;
import com.melvaren.le.tools.DOMXmlTool;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp") // the catalogue's row of the book on screen
public class LessonExActivityTest {
	/**
	 * A card is locked only when the lock layout shows and the function row does not; any other
	 * mix counts as not locked.
	 */
	private static boolean locked(LessonExActivity lessons, int page) {
		View card = ((LessonFragment) ((ViewPager) lessons.findViewById(R.id.viewPager)).getAdapter()
				.instantiateItem((ViewPager) lessons.findViewById(R.id.viewPager), page)).getView();
		return card.findViewById(R.id.lesson_lock_layout).getVisibility() == View.VISIBLE
				&& card.findViewById(R.id.lesson_function_rl).getVisibility() != View.VISIBLE;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The lesson map of a locked book: lesson 2 opens after lesson 1 scored 60, all for an administrator; "download all" fetches every text. */
	@Test
	public void lessonMapLocksUntilThePreviousLessonPassedAndDownloadsAllTexts() throws Exception {
		LessonExActivity lessons = BookOnDevice.open("2", false);
		ViewPager pager = lessons.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The counter reads the current page over the page count, starting at 1.
		assertEquals("1/3", text(lessons.getWindow().getDecorView(), R.id.lesson_number));
		View first = ((LessonFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		assertEquals("Lesson1", text(first, R.id.book_lesson_tv));
		assertEquals("Hello", text(first, R.id.book_lesson_title));
		assertTrue(!locked(lessons, 0));

		pager.setCurrentItem(1);
		TestEnv.waitFor(() -> "2/3".equals(text(lessons.getWindow().getDecorView(), R.id.lesson_number)));
		assertTrue(locked(lessons, 1));
		// lesson 1 passed with 60, as PassThroughActivity stores it: lesson 2 opens, lesson 3 stays shut
		String book = Resolve.returnPath("2016", "2", DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));
		new Config(RuntimeEnvironment.getApplication()).setNum(book + "lessonNum1", 60);
		// Leaving page 1 and coming back is what makes its card show the new score here.
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		TestEnv.waitFor(() -> !locked(lessons, 1));
		pager.setCurrentItem(2);
		TestEnv.waitFor(() -> "3/3".equals(text(lessons.getWindow().getDecorView(), R.id.lesson_number)));
		assertTrue(locked(lessons, 2));
		DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).addAttrData("administrator", "1"); // opens every lesson
		// Again the pager moves away and back, so lesson 3's card picks up the administrator flag.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		TestEnv.waitFor(() -> !locked(lessons, 2));

		lessons.findViewById(R.id.title_bar_more).performClick();
		// The menu is a popup window, found as the application's latest one.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.more_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wifi_download_confirm).performClick(); // not on Wi-Fi: asked first
		TestEnv.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// Each named file must be non-empty under the book path's SF or MP3 folder; File.length is
		// 0 for a missing file.
		for (String f : new String[] {"SF/1.sf", "MP3/1.mp3", "SF/2.sf", "MP3/3.mp3"})
			assertTrue(f, new File(book + "/" + f).length() > 0);
	}
}
