/*
 * Drives the known-words book from the home screen: the mine tab, the known-words entry, then the
 * list. It checks the single listed word, its spoken recording fetched from the server, and its
 * removal. The removal must also reach WordRecord's store.
 */
package com.melvaren.le.word;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import Global.Function;
import Global.WordRecord;

@RunWith(RobolectricTestRunner.class)
public class KnewWordExActivityTest {
	@Test
	public void listsSpeaksAndRemovesTheKnownWords() throws Exception {
		TestEnv.installed();
		TestEnv.signIn();
		HomeSecondActivity home = Robolectric.buildActivity(HomeSecondActivity.class).setup().get();
		home.findViewById(R.id.home_tab_mine).performClick();
		// Runs the work posted by the tab switch, so my_knewword can be found and clicked.
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.my_knewword).performClick();
		KnewWordExActivity known = (KnewWordExActivity) TestEnv.startNext(home);

		assertEquals("熟词本", ((TextView) known.findViewById(R.id.title_bar_text)).getText().toString());
		ListView list = (ListView) known.findViewById(R.id.knew_word_list);
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView builds a fresh row; its remove button below acts on
		// entry 0.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("environment", ((TextView) row.findViewById(R.id.word)).getText().toString());
		assertEquals("n. 环境", ((TextView) row.findViewById(R.id.explain)).getText().toString());
		assertEquals(View.GONE, known.findViewById(R.id.common_desc_layout).getVisibility());

		// a tap speaks the word: its US recording comes from the server and is kept on the device
		list.performItemClick(row, 0, 0);
		// The recording is kept under a .wsf name but must hold the server's mp3 bytes unchanged.
		File speech = new File(Function.getFilePath() + "Word/Speech/us/e/environment.wsf");
		// The download runs asynchronously, so the test waits until the file has content.
		TestEnv.waitFor(() -> speech.length() > 0);
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("le.server.data"), "files/word/speech/us/e/environment.mp3")),
				Files.readAllBytes(speech.toPath()));

		row.findViewById(R.id.remove).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// With the list empty, the description layout replaces it.
		assertEquals(View.VISIBLE, known.findViewById(R.id.common_desc_layout).getVisibility());
		assertFalse(new WordRecord().isKnewWord("environment"));
	}
}
