/*
 * Robolectric tests of the VIP lesson screens that open from LessonExActivity when it is started
 * with a My courses intent. @Before signs in, taps course "Everyday English 1" and builds
 * LessonExActivity from the captured intent. It then waits until VipLessonDao holds the lessons of
 * classes 101 and 201. The helpers card, tasks and open walk from a lesson card to its task lists
 * and from a list row to the next activity. Each test then checks one flow: the cards, pre-class
 * words and sentence scoring, text homework, voice homework and after-class work.
 */
package com.melvaren.le.lesson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrator.dao.VipLessonDao;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.picturebook.PictureBookActivity;
import com.melvaren.le.word.WordActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import Global.Interfac;
import Global.JniFunc;

/** The first version of the VIP lesson screens: LessonExActivity with type 1 and a vipBook, and what its lesson cards open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VipLessonFirstVersionTest {
	private LessonExActivity lessons;

	/** Lily's course 101 tapped in My courses, its intent (type 1, vipBook) given to LessonExActivity; both her classes' lessons in. */
	@Before
	public void openCourse() throws Exception {
		HomeSecondActivity home = TestEnv.signedIn("13800000001", "123456").get();
		home.findViewById(R.id.home_tab_course).performClick();
		ShadowLooper.idleMainLooper();
		ListView courses = home.findViewById(R.id.lv_book);
		// The course list loads asynchronously; at least three rows must be present before the
		// matching row is searched for.
		TestEnv.waitFor(() -> courses.getChildCount() >= 3);
		int row = 0;
		// Skips rows with no tv_book_name TextView, such as rows of another layout, until it
		// reaches the course's name. The course must be among the loaded children.
		while (!(courses.getChildAt(row).findViewById(R.id.tv_book_name) instanceof TextView)
				|| !"Everyday English 1".equals(text(courses.getChildAt(row), R.id.tv_book_name)))
			row++;
		courses.performItemClick(courses.getChildAt(row), row, row);
		// The captured intent is pointed explicitly at LessonExActivity, so the screen under test
		// is built whatever component the intent named.
		Intent course = shadowOf(home).getNextStartedActivity().setClass(home, LessonExActivity.class);
		lessons = Robolectric.buildActivity(LessonExActivity.class, course).setup().get();
		VipLessonDao stored = new VipLessonDao(lessons);
		// Waits for 3 stored lessons in class 101 and 2 in class 201. The card count asserted
		// later depends on this stored data.
		TestEnv.waitFor(() -> stored.queryForID("101").size() == 3 && stored.queryForID("201").size() == 2);
	}

	@After
	public void quiet() {
		// Drops any fake microphone input a test installed, so the next test starts without one.
		ShadowAudioRecord.clearSource();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Selects the page, then asks the adapter for that page's LessonFragment. Its root view is the
	 * card whose buttons and texts the tests read.
	 */
	private View card(int page) {
		ViewPager pager = lessons.findViewById(R.id.viewPager);
		pager.setCurrentItem(page);
		return ((LessonFragment) pager.getAdapter().instantiateItem(pager, page)).getView();
	}

	/** The rows of a list as text. */
	private static List<String> rows(ListView list, int id) throws Exception {
		// Rows arrive asynchronously, so this waits until at least one child exists before reading
		// them.
		TestEnv.waitFor(() -> list.getChildCount() > 0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(text(list.getChildAt(i), id));
		return out;
	}

	private static Activity open(ListView list, int row) throws Exception {
		// Row index doubles as position and id. The activity that the list's host starts next is
		// returned.
		list.performItemClick(list.getChildAt(row), row, row);
		return TestEnv.startNext((Activity) list.getContext());
	}

	/** The task list a card's button opens, once loaded. */
	private ListView tasks(int button) throws Exception {
		// Always uses card 0, the first lesson. A button on the card starts the task-list
		// activity, whose lv_prepare list is returned once filled.
		card(0).findViewById(button).performClick();
		ListView list = TestEnv.startNext(lessons).findViewById(R.id.lv_prepare);
		TestEnv.waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	@Test
	public void lessonsOfTheClassAreListed() throws Exception {
		assertEquals(3, ((ViewPager) lessons.findViewById(R.id.viewPager)).getAdapter().getCount());
		// The lesson counter reads "3/3": with three lessons, the pager starts on the last card.
		assertEquals("3/3", text(lessons.getWindow().getDecorView(), R.id.lesson_number)); // opens on the last lesson
		View first = card(0), last = card(2);
		assertEquals("Lesson1", text(first, R.id.book_lesson_tv));
		assertEquals("Hello and Goodbye", text(first, R.id.book_lesson_title));
		assertEquals("课前预习", text(first, R.id.book_btn_preview));
		assertEquals("课后作业", text(first, R.id.book_btn_test));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_out_class).getVisibility());
		assertEquals("Asking the Way", text(last, R.id.book_lesson_title));
		// On the last lesson both task buttons and the after-class row are hidden, while the first
		// card shows the after-class row.
		assertEquals(View.GONE, last.findViewById(R.id.book_progressbar_preview).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.book_progressbar_test).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.ll_out_class).getVisibility());
	}

	@Test
	public void preClassWorkListsWordsSentencesAndTasks() throws Exception {
		ListView work = tasks(R.id.book_progressbar_preview);
		assertEquals("课前预习", text(((Activity) work.getContext()).getWindow().getDecorView(), R.id.title_bar_text));
		assertEquals(List.of("本课单词", "本课句型", "[文字]写一写", "[语音]读一读"), rows(work, R.id.tv_title));
		Activity prepare = (Activity) work.getContext();
		// Row 0 starts WordActivity with a wordFilePath extra; the file may still be downloading
		// when the intent is read.
		work.performItemClick(work.getChildAt(0), 0, 0); // 本课单词: the lesson's word file, fetched when the list opened
		Intent words = shadowOf(prepare).getNextStartedActivity();
		// The file is polled for, because WordActivity needs it to exist before it is built.
		TestEnv.waitFor(() -> new File(words.getStringExtra("wordFilePath")).isFile());
		WordActivity word = Robolectric.buildActivity(WordActivity.class, words).setup().get();
		// "0/2": two words, none studied yet.
		assertEquals("0/2", text(word.getWindow().getDecorView(), R.id.word_number));
		// Either word may be shown first, so only membership is checked.
		assertTrue(List.of("hello", "goodbye").contains(text(word.getWindow().getDecorView(), R.id.word_word)));
	}

	@Test
	public void sentencePatternIsSpokenAndScored() throws Exception {
		Activity sentences = open(tasks(R.id.book_progressbar_preview), 1);
		ListView list = sentences.findViewById(R.id.lv_sententce);
		assertEquals(List.of("Hello, how are you?", "Goodbye, see you tomorrow."), rows(list, R.id.classpreview_listitem_word_tv));
		assertEquals("你好，你好吗？", text(list.getChildAt(0), R.id.classpreview_listitem_word_cn));
		// Must come before the microphone tap, which starts the recording that is scored.
		BookOnDevice.speak(8000);
		list.getChildAt(0).findViewById(R.id.classpreview_listitem_word_microphone).performClick();
		TestEnv.waitFor(() -> list.getChildAt(0).findViewById(R.id.classpreview_listitem_word_score).getVisibility() == View.VISIBLE);
		// The score view appears only after scoring finishes; the test requires more than 60.
		assertTrue(Integer.parseInt(text(list.getChildAt(0), R.id.classpreview_listitem_word_score)) > 60);
	}

	@Test
	public void textHomeworkIsUploadedAndReadBack() throws Exception {
		ListView homework = tasks(R.id.book_progressbar_test);
		assertEquals(List.of("[文字]造句", "[语音]说一说"), rows(homework, R.id.tv_title));
		Activity write = open(homework, 0);
		assertEquals("Write two sentences with hello and goodbye.", text(write.getWindow().getDecorView(), R.id.tv_task));
		((EditText) write.findViewById(R.id.ed_Task)).setText("Hello, Anna. Goodbye, Ben.");
		write.findViewById(R.id.btn_title_bar_back).performClick(); // uploads on leaving
		assertTrue(write.isFinishing());
		// The query parameter string is passed through EncryptInPara, and the reply is passed
		// through DecryptOutPara before it is searched.
		URL held = new URL(Interfac.getQueryHomework() + new JniFunc().EncryptInPara("1|C1001|1001|1|1|0|1")); // the server's copy
		// Polls the server, reopening the URL on each check, until the uploaded text shows up in
		// the decoded reply.
		TestEnv.waitFor(() -> {
			try (InputStream in = held.openStream()) {
				return new JniFunc().DecryptOutPara(new String(in.readAllBytes(), "UTF-8")).contains("Goodbye, Ben.");
			}
		});
		// Reopening the first task must fill the box with the text that was sent earlier.
		EditText again = open(homework, 0).findViewById(R.id.ed_Task);
		TestEnv.waitFor(() -> "Hello, Anna. Goodbye, Ben.".equals(again.getText().toString()));
	}

	@Test
	public void voiceHomeworkIsUploadedReadBackAndDeleted() throws Exception {
		List<String> played = new ArrayList<>();
		// Reflection reads DataSource's private dataSource field, so the test learns which
		// location each MediaPlayer was given.
		Field source = DataSource.class.getDeclaredField("dataSource");
		source.setAccessible(true);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			try {
				played.add((String) source.get(ds));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			// Every clip is reported as 1000 ms long with no preparation delay, so playback can
			// start at once.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		TestEnv.microphoneTone();
		ListView homework = tasks(R.id.book_progressbar_test);
		Activity say = open(homework, 1);
		say.findViewById(R.id.ib_voice).performClick();
		View talk = say.findViewById(R.id.tv_voice_panel);
		// Holds the talk panel for 1.5 s. Both a real sleep and the shadow clock are advanced, and
		// the UP event is stamped t + 1500, so recording code timed either way sees 1.5 s pass.
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(1500);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
		ListView answers = say.findViewById(R.id.lv_voice);
		// The recording becomes one answer row; the typed answer sent next becomes the second.
		TestEnv.waitFor(() -> answers.getChildCount() == 1);
		say.findViewById(R.id.ib_keyboard).performClick();
		((EditText) say.findViewById(R.id.ed_input)).setText("Goodbye, teacher!");
		say.findViewById(R.id.ib_send).performClick();
		TestEnv.waitFor(() -> answers.getChildCount() == 2);
		// The voice row's length label must be a positive whole number of seconds followed by "秒".
		assertTrue(text(answers.getChildAt(0), R.id.tv_time_second).matches("[1-9]\\d*秒"));
		assertEquals("Goodbye, teacher!", text(answers.getChildAt(1), R.id.tv_answer));

		answers.getChildAt(0).findViewById(R.id.iv_voice).performClick(); // played from the server, as recorded
		// The path is relative to the working directory. Exactly one MP3 must exist there for the
		// single recording.
		File[] mp3 = new File("mnt/sdcard/melvaren/homework/voice/1").listFiles((d, n) -> n.endsWith(".mp3"));
		assertEquals(1, mp3.length);
		assertTrue(mp3[0].length() >= 18000); // the whole 1.5 s held, at 96 kbit/s (12000 bytes a second)
		// The first location given to the player must serve the same bytes as the local MP3, which
		// shows the played clip is the uploaded one.
		try (InputStream in = new URL(played.get(0)).openStream()) {
			assertArrayEquals(Files.readAllBytes(mp3[0].toPath()), in.readAllBytes());
		}

		// A long click reveals the row's delete control, and the toast confirms the deletion.
		answers.getChildAt(0).findViewById(R.id.iv_voice).performLongClick();
		answers.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		TestEnv.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Lets the UI work posted after the deletion finish before the task is reopened from the
		// server.
		ShadowLooper.idleMainLooper();
		ListView reread = open(homework, 1).findViewById(R.id.lv_voice);
		// Only the typed answer remains after the reload.
		assertEquals(List.of("Goodbye, teacher!"), rows(reread, R.id.tv_answer));
	}

	@Test
	public void afterClassWorkOpensItsLessons() throws Exception {
		// The after-class row is visible on card 0 (see lessonsOfTheClassAreListed).
		card(0).findViewById(R.id.ll_out_class).performClick();
		ListView work = TestEnv.startNext(lessons).findViewById(R.id.lv_out_class);
		assertEquals(List.of("[导读] 练习1", "[实物图] 练习2"), rows(work, R.id.tv_out_class_title));
		Activity preview = open(work, 0); // after its text and audio are downloaded
		assertEquals(ClassPreviewActivity.class, preview.getClass());
		assertEquals("Lesson 1 Good morning", text(preview.getWindow().getDecorView(), R.id.classpreview_tv));
		// The second after-class row opens a PictureBookActivity instead of a
		// ClassPreviewActivity.
		assertEquals(PictureBookActivity.class, open(work, 1).getClass());
	}
}
