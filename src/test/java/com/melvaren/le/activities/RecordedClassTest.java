/*
 * Checks that a held VIP lesson's recording reaches the media player. Each test builds the lesson
 * screen with its class records, taps the 课程录像 button and follows the screens it opens;
 * assertPlays then creates the video surface, waits for playback and looks the URL up in played,
 * the sources the shadow media player was handed.
 */
package com.melvaren.le.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.VipLessons;
import com.melvaren.le.customviews.VideoView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

/** A lesson the class has held shows 课程录像; its recording plays. */
@RunWith(RobolectricTestRunner.class)
public class RecordedClassTest {
	/**
	 * Filled by the media-info provider that VipLessons.signedInDevice installs, a new list for
	 * each test.
	 */
	private List<DataSource> played;

	@Before
	public void setUp() throws Exception {
		played = VipLessons.signedInDevice();
	}

	private static String video(String name) {
		// Built on the server URL that TestEnv sets in le.server, so the test and the screens use
		// the same base.
		return System.getProperty("le.server") + "/files/video/" + name;
	}

	/** The recording screen, once its video surface exists: it must play url. */
	private void assertPlays(VideoPlayActivity player, String url) throws Exception {
		VideoView view = player.findViewById(R.id.video_view);
		// The fake surface holder never creates a surface by itself, so each registered callback
		// is told by hand that it exists.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(view.getHolder());
		TestEnv.waitFor(() -> view.isPlaying());
		// The URL is turned into a DataSource the way a Uri source is, so it can be compared with
		// the recorded ones.
		assertTrue(played.contains(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url))));
		assertEquals(View.GONE, player.findViewById(R.id.pb_load).getVisibility());
	}

	@Test
	public void lessonRecordedInTwoPartsListsThemAndPlaysTheOneTapped() throws Exception {
		// Two records of lesson 1002 give the list two rows; row 1 is the second record,
		// c1001_l2b.mp4.
		VipLessonActivity lesson = VipLessons.lesson("1002",
				VipLessons.held("1002", "2016-11-12 19:30:00", "2016-11-12 19:30", video("c1001_l2a.mp4")),
				VipLessons.held("1002", "2016-11-12 20:00:00", "2016-11-12 19:30", video("c1001_l2b.mp4")));
		assertEquals("课程录像", ((TextView) lesson.findViewById(R.id.book_btn_word)).getText().toString());
		lesson.findViewById(R.id.book_progressbar_word).performClick();
		VideoListActivity list = (VideoListActivity) TestEnv.startNext(lesson);
		ListView lv = list.findViewById(R.id.lv_video_list);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertPlays((VideoPlayActivity) TestEnv.startNext(list), video("c1001_l2b.mp4"));
	}

	@Test
	public void recordingNotInTheLessonRecordIsAskedOfTheServer() throws Exception {
		// With one record and an empty recordUrl, the tap opens the player directly, which must
		// still get c1001_l1.mp4 from the server.
		VipLessonActivity lesson = VipLessons.lesson("1001", VipLessons.held("1001", "2016-11-05 19:30:00", "2016-11-05 19:30", ""));
		lesson.findViewById(R.id.book_progressbar_word).performClick();
		assertPlays((VideoPlayActivity) TestEnv.startNext(lesson), video("c1001_l1.mp4"));
	}
}
