package com.melvaren.le.lesson;

import android.media.AudioRecord;
import android.widget.ListView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.FreeCourseActivity;
import com.melvaren.le.activities.FreeCourseActivityTest;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.book.BookDetailsActivityTest;
import com.melvaren.le.tools.DOMXmlTool;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import Global.Interfac;
import Utils.AllBook;
import standin.server.StandInServer;

/** A signed-in device with one of the server's free books in My courses, added and opened as the user does it. */
final class BookOnDevice {
	/**
	 * Holds only static helpers and has no instances.
	 */
	private BookOnDevice() {
	}

	/**
	 * Adds the book from the free catalogue (BookDetailsActivity's "添加课程", its lessons from GetLessonList's file) and
	 * taps it in My courses: its lesson map.
	 */
	static LessonExActivity open(String bookId, boolean administrator) throws Exception {
		// The stored books are forgotten first, so the book's row is the one added here.
		BookDetailsActivityTest.forgetStoredBooks(); // the ORM database outlives a test
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // every sound plays 3 s
		FreeCourseActivity free = FreeCourseActivityTest.openCatalogue();
		// Set before the book is added and opened. "1" opens every lesson on the map, and "0"
		// keeps the lesson locks.
		DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName).addAttrData("administrator", administrator ? "1" : "0");
		StandInServer server = TestEnv.server();
		String name = server.getCatalog().book(bookId).bookName;
		HomeSecondActivity home = Robolectric.buildActivity(HomeSecondActivity.class, BookDetailsActivityTest.addBook(free,
				name, "已发布" + server.getLessons().of(bookId).size() + "个课程")).setup().get();
		ListView books = home.findViewById(R.id.lv_book);
		// My courses fills in after the screen starts.
		TestEnv.waitFor(() -> row(books, name) >= 0);
		books.performItemClick(null, row(books, name), row(books, name));
		return (LessonExActivity) TestEnv.startNext(home);
	}

	/** The row of My courses that shows the book; -1 for none. */
	private static int row(ListView books, String name) {
		// The adapter is checked on every pass because it may still be unset. Rows that are not an
		// AllBook are skipped.
		for (int i = 0; books.getAdapter() != null && i < books.getAdapter().getCount(); i++)
			if (books.getAdapter().getItem(i) instanceof AllBook && name.equals(((AllBook) books.getAdapter().getItem(i)).getBookName()))
				return i;
		return -1;
	}

	/** From now on each recording hears a tone of this loudness (peak sample) for a second, then silence. */
	static void speak(final int loudness) {
		// Weak keys let finished recordings go. The count is kept per recording, so each new
		// recording starts with its own one-second tone.
		final Map<AudioRecord, int[]> read = new WeakHashMap<>(); // samples each recording has read so far
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				int[] n = read.computeIfAbsent(record, r -> new int[1]);
				for (int i = 0; i < sizeInShorts; i++, n[0]++)
					audioData[offsetInShorts + i] = n[0] < 16000 ? (short) (loudness * Math.sin(n[0] / 5.0)) : 0;
				// Always fills the whole buffer asked for, as a blocking read would.
				return sizeInShorts;
			}
		});
	}
}
