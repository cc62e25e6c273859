package com.melvaren.le.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.umeng.socialize.ShareAction;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the whole report on screen
public class EmigratedExActivityTest {
	/** 专家 plays the dialogue and scores every line the learner says; the pass report shares the score, opens lesson 2 and unlocks it on the map. */
	@Test
	public void rolePlayIsScoredSharedAndOpensTheNextLesson() throws Exception {
		// Book 2 is the locked book, whose lesson 2 opens only after lesson 1 passes.
		LessonExActivity lessons = BookOnDevice.open("2", false);
		ViewPager pager = lessons.findViewById(R.id.viewPager);
		((LessonFragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.book_progressbar_test)
				.performClick();
		EmigratedExActivity test = (EmigratedExActivity) TestEnv.startNext(lessons);
		// Set before the dialogue reaches the learner's lines, so every recording hears the tone.
		BookOnDevice.speak(8000);
		long end = System.currentTimeMillis() + 60000; // two roles, each after a 3 s role card
		// Each turn moves the main looper 100 ms while real time passes, so the role cards' delays
		// run. The loop stops once the report starts or after 60 s.
		while (shadowOf(test).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		PassThroughActivity report = (PassThroughActivity) TestEnv.startNext(test);
		ListView lines = report.findViewById(R.id.pass_through_list);
		TestEnv.waitFor(() -> lines.getChildCount() == 3); // the score, then the two lines
		int score = Integer.parseInt(((TextView) lines.getChildAt(0).findViewById(R.id.passthrough_result_number)).getText().toString());
		// The score is the failure message, so a low score shows its value.
		assertTrue(String.valueOf(score), score >= 80);
		for (int i = 1; i < 3; i++) // each line with its own score
			assertTrue(Integer.parseInt(((TextView) lines.getChildAt(i).findViewById(R.id.passthroug_score)).getText().toString()) >= 80);
		assertEquals("Hello, teacher. ", ((TextView) lines.getChildAt(1).findViewById(R.id.passthroug_en)).getText().toString());

		// Cleared so the wait below sees only this share.
		ShareAction.clearLastShared();
		lines.getChildAt(0).findViewById(R.id.passthrough_result_text2).performClick();
		TestEnv.waitFor(() -> ShareAction.getLastShared() != null);
		// The shared link carries the overall score shown in the first row.
		assertTrue(ShareAction.getLastShared().targetUrl.endsWith("/files/share/index.html?from=mission&score=" + score));

		report.findViewById(R.id.tv_next_class).performClick();
		// The next lesson may be started after a delay, so the test waits for its intent.
		TestEnv.waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
		Intent next = shadowOf(report).getNextStartedActivity();
		assertEquals(EmigratedExActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("lessonId"));
		// The position counts from 0, so lesson 2 is 1.
		assertEquals(1, next.getIntExtra("position", -1));
		pager.setCurrentItem(1); // back on the lesson map, lesson 2 is open now
		View second = ((LessonFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		TestEnv.waitFor(() -> second.findViewById(R.id.lesson_function_rl).getVisibility() == View.VISIBLE
				&& second.findViewById(R.id.lesson_lock_layout).getVisibility() != View.VISIBLE);

		report.findViewById(R.id.passthrough_again_text).performClick(); // the lesson just passed, with its own files
		// The earlier getNextStartedActivity took the next-lesson intent, so this is the retry's
		// intent.
		Intent again = shadowOf(report).getNextStartedActivity();
		assertEquals(test.getIntent().getStringExtra("sfFilePath"), again.getStringExtra("sfFilePath"));
		assertEquals(test.getIntent().getStringExtra("mp3FilePath"), again.getStringExtra("mp3FilePath"));
	}

	/** Leaving the test while a role card shows ends it: the card's 3 s do not bring the lines back behind the user. */
	@Test
	public void leavingDuringTheRoleCardEndsTheTest() throws Exception {
		LessonExActivity lessons = BookOnDevice.open("2", false);
		ViewPager pager = lessons.findViewById(R.id.viewPager);
		((LessonFragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.book_progressbar_test)
				.performClick();
		TestEnv.waitFor(() -> shadowOf(lessons).peekNextStartedActivity() != null);
		// Built from the started intent under a controller, so the test can pause, stop and
		// destroy it.
		ActivityController<EmigratedExActivity> test = Robolectric.buildActivity(EmigratedExActivity.class,
				shadowOf(lessons).getNextStartedActivity()).setup();
		BookOnDevice.speak(8000);
		View lines = test.get().findViewById(R.id.emigrated);
		TestEnv.waitFor(() -> lines.getVisibility() == View.GONE); // the second role's card
		test.pause().stop().destroy();
		// 4 s outlasts the card's 3 s, so a delayed showing of the lines would have run by now.
		long end = System.currentTimeMillis() + 4000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		assertEquals(View.GONE, lines.getVisibility());
	}
}
