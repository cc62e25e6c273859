/*
 * Checks the home screen's tabs on a signed-in device: a fragmentID of 1 opens the course tab, a
 * recreated screen keeps only the tapped tab visible, and the course list's guide row opens the
 * usage guide, which finishes from its last page. setUp builds the screen used by the first and
 * third tests; the second builds its own without extras.
 */
package com.melvaren.le.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.fragments.HomeCourseFragment;
import com.melvaren.le.fragments.HomeSecondFragmen;
import com.melvaren.le.mine.MineFragment;
import com.melvaren.le.splash.GuideActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeSecondActivityTest {
	private HomeSecondActivity home;

	@Before
	public void setUp() {
		// reset comes before signIn, since reset deletes the files that signIn writes to.
		TestEnv.reset();
		TestEnv.signIn();
		// as BookDetailsActivity returns after adding a course
		home = Robolectric.buildActivity(HomeSecondActivity.class, new Intent().putExtra("fragmentID", 1)).setup().get();
	}

	/**
	 * Looked up afresh on each call, since the rows are filled in only once the server answers.
	 */
	private ListView courses() {
		return home.findViewById(R.id.lv_book);
	}

	@Test
	public void fragmentIdOneOpensTheCourseTab() throws Exception {
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		assertTrue(shown instanceof HomeCourseFragment);
		assertTrue(shown.isVisible());
		assertTrue(home.findViewById(R.id.home_tab_course).isSelected());
		assertFalse(home.findViewById(R.id.home_tab_home).isSelected());
		// the user's bought courses from the server, then the built-in guide book
		TestEnv.waitFor(() -> courses().getChildCount() == 3);
		assertEquals("Everyday English 1", ((TextView) courses().getChildAt(0).findViewById(R.id.tv_book_name)).getText());
		assertEquals("英语现在学使用说明", ((TextView) courses().getChildAt(2).findViewById(R.id.main_item_book_name)).getText());

		home.findViewById(R.id.home_tab_home).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.findViewById(R.id.home_tab_home).isSelected());
		// After the tap, each fragment must be visible exactly when it is the HomeSecondFragmen,
		// so the course tab is hidden rather than shown alongside.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			assertEquals(f instanceof HomeSecondFragmen, f.isVisible());
	}

	@Test
	public void recreatedScreenShowsOneTabAtATime() {
		ActivityController<HomeSecondActivity> controller = Robolectric.buildActivity(HomeSecondActivity.class).setup();
		controller.recreate(); // e.g. after a rotation
		controller.get().findViewById(R.id.home_tab_mine).performClick();
		ShadowLooper.idleMainLooper();
		List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
		// The manager must hold exactly two fragments after recreation and the tap, and only the
		// MineFragment may be visible.
		assertEquals(2, tabs.size());
		for (Fragment f : tabs)
			assertEquals(f instanceof MineFragment, f.isVisible());
	}

	@Test
	public void guideRowOpensTheUsageGuide() throws Exception {
		TestEnv.waitFor(() -> courses().getChildCount() == 3);
		// Clicks row 2, the guide row, with position and id both 2.
		courses().performItemClick(courses().getChildAt(2), 2, 2);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		assertEquals("使用说明", ((TextView) guide.findViewById(R.id.title_bar_text)).getText());
		TextView button = guide.findViewById(R.id.btn_guide_next);
		int pages = guide.getResources().getStringArray(R.array.screens_guide_pages).length;
		// With n guide pages, n - 1 clicks reach the last page; e.g. 4 pages take 3 clicks, after
		// which the button reads 开始学习.
		for (int i = 1; i < pages; i++)
			button.performClick(); // 下一页
		assertEquals("开始学习", button.getText());
		assertFalse(guide.isFinishing());
		// Only this click, on the last page, finishes the guide.
		button.performClick();
		assertTrue(guide.isFinishing());
	}
}
