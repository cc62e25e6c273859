/*
 * Robolectric tests of the note screens that open from a VIP lesson's note button: the
 * NoteActivity list, WordNoteActivity, ReviseNoteActivity, NoteVoiceActivity and
 * NoteVoiceShowActivity. Each test starts from a reset, signed-in environment with NoteActivity
 * built from the lesson's started intent. The controller is kept so that backFrom can pause and
 * resume the list, which the tests expect to reload then. rows and entries force a layout pass to
 * read list rows. press simulates holding the talk button, advancing both real and shadow time.
 */
package com.melvaren.le.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.VipLessonActivityTest;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowSystemClock;

import Extend.Ex.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {
	/**
	 * Kept as a controller, not just the activity, so backFrom can drive the list's lifecycle
	 * after a child screen finishes.
	 */
	private ActivityController<NoteActivity> notesScreen;
	private NoteActivity notes;

	@Before
	public void openNotes() throws Exception {
		// The environment is reset before signing in, so notes or files from an earlier test don't
		// appear.
		TestEnv.reset();
		TestEnv.signIn();
		Activity lesson = VipLessonActivityTest.lesson();
		lesson.findViewById(R.id.ll_note).performClick();
		notesScreen = Robolectric.buildActivity(NoteActivity.class, shadowOf(lesson).getNextStartedActivity()).setup();
		notes = notesScreen.get();
	}

	@After
	public void quiet() {
		ShadowAudioRecord.clearSource();
	}

	/** The rows of a list as their text, e.g. "[文字]Buy milk". */
	private static List<String> rows(ListView list, int textId) {
		// Measuring and laying out at 1000 x 4000 makes the ListView create its row views;
		// otherwise getChildCount() can stay 0.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		return out;
	}

	private List<String> noteRows() {
		return rows((ListView) notes.findViewById(R.id.lv_note), R.id.tv_note_name);
	}

	/** Back on the list from the screen that is finishing. */
	private void backFrom(Activity screen) {
		assertTrue(screen.isFinishing());
		// Pausing and resuming imitates returning to the list, which the tests expect to re-read
		// the notes then. Idling runs any work that was posted.
		notesScreen.pause().resume();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void textNoteIsWrittenRevisedAndDeleted() throws Exception {
		notes.findViewById(R.id.ib_note_word).performClick();
		WordNoteActivity write = (WordNoteActivity) TestEnv.startNext(notes);
		((EditText) write.findViewById(R.id.ed_note)).setText("Say hello to the class");
		write.findViewById(R.id.tv_right).performClick();
		// Saving a text note starts NoteActivity again instead of only finishing.
		assertEquals(NoteActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
		backFrom(write);
		// The row shows the "[文字]" prefix plus the first ten characters: "Say hello to the class"
		// becomes "Say hello ".
		assertEquals(List.of("[文字]Say hello "), noteRows());

		ListView list = notes.findViewById(R.id.lv_note);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ReviseNoteActivity revise = (ReviseNoteActivity) TestEnv.startNext(notes);
		EditText text = revise.findViewById(R.id.ed_revise_note);
		assertEquals("Say hello to the class", text.getText().toString());
		text.setText("Say goodbye");
		revise.findViewById(R.id.tv_right).performClick();
		backFrom(revise);
		list.performItemClick(list.getChildAt(0), 0, 0);
		revise = (ReviseNoteActivity) TestEnv.startNext(notes);
		assertEquals("Say goodbye", ((EditText) revise.findViewById(R.id.ed_revise_note)).getText().toString());

		// The long-click listener is called directly with row 0, which opens the delete
		// confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("这条笔记确定要删除吗？", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
		confirm.findViewById(R.id.dialog_right).performClick();
		// The row disappears at once and is still gone after a reload.
		assertEquals(List.of(), noteRows());
		notesScreen.pause().resume(); // read again from the database
		assertEquals(List.of(), noteRows());
	}

	@Test
	public void voiceNoteIsRecordedAndExtended() throws Exception {
		TestEnv.microphoneTone();
		NoteVoiceActivity record = newVoiceNote();
		assertEquals("Trip", ((TextView) record.findViewById(R.id.title_bar_text)).getText().toString());
		// A 1.5 s hold becomes one voice entry; the typed text sent after it becomes a second
		// entry.
		press(record, 1500);
		record.findViewById(R.id.ib_keyboard).performClick();
		((EditText) record.findViewById(R.id.ed_input)).setText("Ask about the weather");
		record.findViewById(R.id.ib_send).performClick();
		List<String> entries = entries(record.findViewById(R.id.lv_voice));
		assertEquals(2, entries.size());
		// The entry text is passed as the assertion message, so a failure shows the actual label.
		assertTrue(entries.get(0), entries.get(0).matches("voice [1-9]\\d*秒"));
		assertEquals("text Ask about the weather", entries.get(1));
		File[] files = new File("mnt/sdcard/melvaren/Note/1").listFiles();
		assertEquals(1, files.length); // the MP3; the raw recording is gone
		assertTrue(files[0].getName().endsWith(".mp3"));
		assertTrue(files[0].length() >= 18000); // the whole 1.5 s held, at 96 kbit/s (12000 bytes a second)

		record.findViewById(R.id.btn_title_bar_back).performClick();
		backFrom(record);
		assertEquals(List.of("[语音]Trip"), noteRows()); // one row however many entries
		ListView list = notes.findViewById(R.id.lv_note);
		list.performItemClick(list.getChildAt(0), 0, 0);
		NoteVoiceShowActivity show = (NoteVoiceShowActivity) TestEnv.startNext(notes);
		// Compared as sets, because the show screen may order entries differently from the
		// recording screen.
		assertEquals(new HashSet<>(entries), new HashSet<>(entries(show.findViewById(R.id.lv_voice_show))));
		((EditText) show.findViewById(R.id.ed_input)).setText("And the time");
		show.findViewById(R.id.ib_send).performClick();
		// Switches back to the talk panel, which press() requires to be visible.
		show.findViewById(R.id.ib_voice).performClick();
		press(show, 1200);
		assertEquals(4, entries(show.findViewById(R.id.lv_voice_show)).size());
		for (File mp3 : new File("mnt/sdcard/melvaren/Note/1").listFiles())
			assertTrue(mp3.length() >= 14400); // the second one: the whole 1.2 s held
		list.performItemClick(list.getChildAt(0), 0, 0);
		show = (NoteVoiceShowActivity) TestEnv.startNext(notes); // read again from the database
		entries = entries(show.findViewById(R.id.lv_voice_show));
		assertEquals(4, entries.size());
		assertTrue(entries.contains("text And the time"));
		// Exactly two MP3 files remain, one for each recording.
		assertEquals(2, new File("mnt/sdcard/melvaren/Note/1").listFiles().length);
		// The show screen is finished by hand, because backFrom expects the screen to be
		// finishing.
		show.finish();
		backFrom(show);
		assertEquals(List.of("[语音]Trip"), noteRows());
	}

	@Test
	public void textEntriesAreDeletedOneAfterAnother() throws Exception {
		NoteVoiceActivity record = newVoiceNote();
		record.findViewById(R.id.ib_keyboard).performClick();
		for (String text : List.of("one", "two", "three", "four")) {
			((EditText) record.findViewById(R.id.ed_input)).setText(text);
			record.findViewById(R.id.ib_send).performClick();
		}
		ListView entries = record.findViewById(R.id.lv_voice);
		// entries() is re-read on every delete, so the row index follows the shifting list.
		delete(entries, "text one");
		delete(entries, "text two");
		assertEquals(List.of("text three", "text four"), entries(entries));
		record.findViewById(R.id.btn_title_bar_back).performClick();
		backFrom(record);
		ListView list = notes.findViewById(R.id.lv_note);
		list.performItemClick(list.getChildAt(0), 0, 0);
		NoteVoiceShowActivity show = (NoteVoiceShowActivity) TestEnv.startNext(notes);
		ListView shown = show.findViewById(R.id.lv_voice_show);
		assertEquals(new HashSet<>(List.of("text three", "text four")), new HashSet<>(entries(shown)));
		delete(shown, "text three");
		delete(shown, "text four");
		list.performItemClick(list.getChildAt(0), 0, 0);
		show = (NoteVoiceShowActivity) TestEnv.startNext(notes); // read again from the database
		assertEquals(List.of(), entries(show.findViewById(R.id.lv_voice_show)));
	}

	@Test
	public void aClipThatFailsToLoadCanBeTappedAgain() throws Exception {
		// a player that fails as a device's does when started before it has loaded a clip
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
		TestEnv.microphoneTone();
		NoteVoiceActivity record = newVoiceNote();
		press(record, 1100);
		// Removes the recorded MP3s so that playing the clip cannot load its file.
		for (File mp3 : new File("mnt/sdcard/melvaren/Note/1").listFiles())
			assertTrue(mp3.delete());
		ListView entries = record.findViewById(R.id.lv_voice);
		// Called only for its layout pass, so that getChildAt(0) returns a row.
		entries(entries);
		View clip = entries.getChildAt(0).findViewById(R.id.iv_voice);
		// Tapped twice: the second tap must be accepted after the first fails. The entry must
		// still be listed, and no invalid player call may occur.
		clip.performClick();
		clip.performClick();
		assertEquals(1, entries(entries).size());
	}

	/** A voice note named Trip, from the list's voice button. */
	private NoteVoiceActivity newVoiceNote() throws Exception {
		notes.findViewById(R.id.ib_note_voice).performClick();
		NoteVoiceActivity record = (NoteVoiceActivity) TestEnv.startNext(notes);
		Dialog name = ShadowDialog.getLatestDialog(); // the note's name first
		((EditText) name.findViewById(R.id.ed_name)).setText("Trip");
		name.findViewById(R.id.btn_OK).performClick();
		return record;
	}

	/** Taps the delete button of the entry that entries() shows as entry. */
	private static void delete(ListView list, String entry) {
		// The entry must be present; its position in entries() is its child index.
		int row = entries(list).indexOf(entry);
		list.getChildAt(row).findViewById(R.id.tv_delete).performClick();
	}

	/** The entries of a note as "text <content>" or "voice <length>". */
	private static List<String> entries(ListView list) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.tv_answer);
			// A visible tv_answer marks a text entry; otherwise the row is a voice entry, read
			// from its seconds label.
			out.add(text.getVisibility() == View.VISIBLE ? "text " + text.getText()
					: "voice " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_time_second)).getText());
		}
		return out;
	}

	/** Holds the talk button for ms milliseconds. */
	private static void press(Activity screen, long ms) throws Exception {
		View talk = screen.findViewById(R.id.tv_voice_panel);
		assertEquals(View.VISIBLE, talk.getVisibility());
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Sleeps for real time and advances the shadow clock by the same ms, with the UP event
		// stamped t + ms. Idling afterwards runs the work posted on release.
		Thread.sleep(ms);
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}
}
