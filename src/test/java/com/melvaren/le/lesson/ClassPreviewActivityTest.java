/*
 * Follows book 1's first lesson from the lesson map into its preview screen. After the three lines
 * load, tapping a line reveals its microphone. BookOnDevice.speak makes the next recording hear a
 * loud tone, and the line must then score above 60 with every coloured span green. The line's word
 * button opens the word list, which must show exactly two words in order.
 */
package com.melvaren.le.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the catalogue's row of the book on screen
public class ClassPreviewActivityTest {
	/** 导读 downloads the lesson text and audio; a read line is scored and its words coloured; 单词 lists those in the dictionary. */
	@Test
	public void readLineIsScoredWordByWordAndItsWordsOpen() throws Exception {
		// Book 1 is added and opened as a non-administrator.
		LessonExActivity lessons = BookOnDevice.open("1", false);
		ViewPager pager = lessons.findViewById(R.id.viewPager);
		// The adapter is asked for page 0's fragment so that the card's buttons can be reached.
		View card = ((LessonFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		card.findViewById(R.id.book_progressbar_preview).performClick();
		ClassPreviewActivity preview = (ClassPreviewActivity) TestEnv.startNext(lessons);
		assertEquals("Lesson 1 Good morning", ((TextView) preview.findViewById(R.id.classpreview_tv)).getText().toString());
		ListView lines = preview.findViewById(R.id.classPrview_list);
		TestEnv.waitFor(() -> lines.getChildCount() == 3);
		lines.performItemClick(lines.getChildAt(0), 0, 0);
		// The microphone shows only after a line is selected, so it is polled rather than clicked
		// at once.
		TestEnv.waitFor(() -> lines.getChildAt(0).findViewById(R.id.microphone).isShown());

		// Set before the click, so the recording that the click starts reads the tone with a peak
		// of 8000.
		BookOnDevice.speak(8000);
		lines.getChildAt(0).findViewById(R.id.microphone).performClick();
		TestEnv.waitFor(() -> lines.getChildAt(0).findViewById(R.id.item_test_score).getVisibility() == View.VISIBLE);
		assertTrue(Integer.parseInt(((Button) lines.getChildAt(0).findViewById(R.id.item_test_score)).getText().toString()) > 60);
		Spanned line = (Spanned) ((TextView) lines.getChildAt(0).findViewById(R.id.item_classpreview_tv)).getText();
		assertEquals("Good morning, teacher. ", line.toString());
		for (ForegroundColorSpan span : line.getSpans(0, line.length(), ForegroundColorSpan.class))
			assertEquals(0xff4ac912, span.getForegroundColor()); // every word said clearly: green

		lines.getChildAt(0).findViewById(R.id.preview_word).performClick();
		ClassPreviewWordActivity words = (ClassPreviewWordActivity) TestEnv.startNext(preview);
		ListView list = words.findViewById(R.id.classpreview_word_listview);
		// Two rows are expected, and they are read top to bottom into shown.
		TestEnv.waitFor(() -> list.getChildCount() == 2);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			shown.add(((TextView) list.getChildAt(i).findViewById(R.id.classpreview_listitem_word_tv)).getText().toString());
		assertEquals(Arrays.asList("morning", "teacher"), shown);
	}
}
