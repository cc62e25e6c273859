/*
 * Runs the word-learning path of one lesson under Robolectric. It opens book 2's lessons, enters
 * the word screen from the first lesson's word progress bar, waits for the word's picture, scores
 * a spoken attempt and marks the word known. It then opens the word list from the title bar and
 * checks that only that word is shown as known. Each step relies on the screen the step before it
 * left open, and the counter moves from 0/3 to 1/3 only because of the known tap.
 */
package com.melvaren.le.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.word.WordActivity;
import com.melvaren.le.word.WordListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the catalogue's row of the book on screen
public class WordLessonTest {
	/**
	 * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
	 */
	private static String text(WordActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 单词 fetches the lesson's words; each is shown with its picture, said and scored; "记住了" marks it known. */
	@Test
	public void lessonWordsAreLearnedScoredAndMarkedKnown() throws Exception {
		LessonExActivity lessons = BookOnDevice.open("2", false);
		ViewPager pager = lessons.findViewById(R.id.viewPager);
		((LessonFragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.book_progressbar_word)
				.performClick();
		WordActivity words = (WordActivity) TestEnv.startNext(lessons);
		assertEquals("0/3", text(words, R.id.word_number));
		String first = text(words, R.id.word_word);
		// The order of the words is not fixed, so the first word is only checked against the
		// lesson's three words; the first argument puts the actual word into the failure message.
		assertTrue(first, Arrays.asList("hello", "teacher", "student").contains(first));
		ImageView image = words.findViewById(R.id.word_image);
		TestEnv.waitFor(() -> image.getDrawable() != null); // the word's picture, fetched from the word data host

		BookOnDevice.speak(8000);
		words.findViewById(R.id.word_microphone).performClick();
		TestEnv.waitFor(() -> words.findViewById(R.id.word_score).getVisibility() == View.VISIBLE);
		// The score view holds a plain integer, and any value from 80 up passes.
		assertTrue(Integer.parseInt(text(words, R.id.word_score)) >= 80);

		words.findViewById(R.id.word_iknew).performClick();
		assertEquals("1/3", text(words, R.id.word_number));
		words.findViewById(R.id.word_title_bar_more).performClick();
		WordListActivity list = (WordListActivity) TestEnv.startNext(words);
		ListView rows = list.findViewById(R.id.word_list);
		// Exactly three rows are expected; the loop below reads only those three.
		TestEnv.waitFor(() -> rows.getChildCount() == 3);
		List<String> known = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			if ("重新学".equals(((TextView) rows.getChildAt(i).findViewById(R.id.wordlist_text)).getText().toString()))
				known.add(((TextView) rows.getChildAt(i).findViewById(R.id.wordlist_word)).getText().toString());
		// The known list must be exactly the first word, so neither of the other two rows may show
		// 重新学.
		assertEquals(Arrays.asList(first), known);
	}
}
