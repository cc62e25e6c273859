/*
 * Exercises the word lookup screen on an installed app. Typing a prefix fills the result list, and
 * tapping the top row opens the word panel with its pronunciation and explanation. A word can be
 * marked as new, which NewWord then reports. Clearing the box shows the looked-up words as
 * history. firstRow() builds row 0 straight from the adapter, so it does not depend on the list
 * having been laid out.
 */
package com.melvaren.le.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Global.NewWord;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
	private DictionaryActivity dict;

	private String text(int id) {
		return ((TextView) dict.findViewById(id)).getText().toString();
	}

	/** The first row the list shows, "word explanation", after tapping it when tap is set. */
	private String firstRow(boolean tap) {
		ListView list = dict.findViewById(R.id.dictionary_search_list);
		// getView with a null convertView returns a fresh row for position 0.
		View row = list.getAdapter().getView(0, null, list);
		String shown = ((TextView) row.findViewById(R.id.word)).getText() + " " + ((TextView) row.findViewById(R.id.explain)).getText();
		if (tap)
			list.performItemClick(row, 0, 0);
		return shown;
	}

	/** On a device where the splash copied the word data, as the old home screen's search button opens it (no extras). */
	@Test
	public void looksUpWordsKeepsTheHistoryAndAddsNewWords() throws Exception {
		TestEnv.installed();
		dict = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		ListView list = dict.findViewById(R.id.dictionary_search_list);
		assertEquals(0, list.getAdapter().getCount()); // no history yet
		shadowOf(dict).setCurrentFocus(dict.findViewById(R.id.dictionary_search_edit)); // the user taps the box to type

		((EditText) dict.findViewById(R.id.dictionary_search_edit)).setText("ban");
		// No search button is pressed; setting the text alone fills the list.
		assertEquals("banana n. 香蕉", firstRow(true));
		assertEquals(View.VISIBLE, dict.findViewById(R.id.dictionary_word_panel).getVisibility());
		assertEquals("banana", text(R.id.dictionary_word_panel_word));
		assertEquals("bəˈnɑːnə", text(R.id.dictionary_word_panel_pron_english));
		assertTrue(text(R.id.word_explain2).contains("香蕉"));
		dict.findViewById(R.id.btn_add_newword).performClick();
		assertEquals(View.VISIBLE, dict.findViewById(R.id.btn_remove_newword).getVisibility());
		assertTrue(new NewWord().isNewWord("banana"));

		((EditText) dict.findViewById(R.id.dictionary_search_edit)).setText("苹");
		assertEquals("苹果 apple", firstRow(true));
		assertEquals("苹果", text(R.id.dictionary_word_panel_word));
		assertEquals("píng guǒ", text(R.id.dictionary_word_panel_pron_chinese));
		assertEquals(View.GONE, dict.findViewById(R.id.btn_add_newword).getVisibility());

		dict.findViewById(R.id.btn_dictionary_search_edit_clear).performClick();
		// Two entries, one for each word tapped above.
		assertEquals(2, list.getAdapter().getCount()); // the history, newest first
		assertEquals("苹果 apple", firstRow(false));
	}
}
