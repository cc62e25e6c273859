package com.melvaren.le.lesson;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.widget.ListView;

import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.google.gson.Gson;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.splash.SplashActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import Global.Interfac;
import Global.Resolve;
import Utils.AllBook;
import standin.server.Catalog;
import standin.server.StandInServer;

/** A signed-in device with one of the server's free books in My courses, opened as the user opens it. */
final class BookOnDevice {
	private BookOnDevice() {
	}

	/**
	 * Stores the book as BookDetailsActivity's "添加课程" does (BookDao, type 1) with its lesson map written as
	 * GetLessonList's file, starts the app, and taps the book in My courses: its lesson map.
	 */
	static LessonExActivity open(String bookId, boolean administrator) throws Exception {
		StandInServer server = TestEnv.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // every sound plays 3 s
		TestEnv.signIn();
		DOMXmlTool config = DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName);
		config.addAttrData("administrator", administrator ? "1" : "0");
		Catalog.Book seed = null;
		for (Catalog.Book b : server.getCatalog().newestBooks(100))
			if (b.bookID.equals(bookId))
				seed = b;
		Book book = Resolve.getBookType(new JSONObject(new Gson().toJson(seed)), 1, config);
		new BookDao(RuntimeEnvironment.getApplication()).createORupdata(book);
		File fl = new File(Resolve.returnPath(book, config) + "/FL/lessinlist.fl");
		fl.getParentFile().mkdirs();
		String base = System.getProperty("le.server") + "/files/";
		Files.write(fl.toPath(), server.getLessons().lessonList(bookId, rel -> base + rel).getBytes(StandardCharsets.UTF_8));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		HomeSecondActivity home = (HomeSecondActivity) TestEnv.startNext(splash);
		home.findViewById(R.id.home_tab_course).performClick();
		TestEnv.waitFor(() -> home.findViewById(R.id.lv_book) != null
				&& ((ListView) home.findViewById(R.id.lv_book)).getAdapter() != null);
		ListView books = home.findViewById(R.id.lv_book);
		TestEnv.waitFor(() -> books.getAdapter().getCount() > 0);
		for (int i = 0; i < books.getAdapter().getCount(); i++)
			if (book.getBookName().equals(((AllBook) books.getAdapter().getItem(i)).getBookName())) {
				books.performItemClick(null, i, i);
				break;
			}
		return (LessonExActivity) TestEnv.startNext(home);
	}

	/** From now on each recording hears a tone of this loudness (peak sample) for a second, then silence. */
	static void speak(final int loudness) {
		final Map<AudioRecord, int[]> read = new WeakHashMap<>(); // samples each recording has read so far
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				int[] n = read.computeIfAbsent(record, r -> new int[1]);
				for (int i = 0; i < sizeInShorts; i++, n[0]++)
					audioData[offsetInShorts + i] = n[0] < 16000 ? (short) (loudness * Math.sin(n[0] / 5.0)) : 0;
				return sizeInShorts;
			}
		});
	}
}
