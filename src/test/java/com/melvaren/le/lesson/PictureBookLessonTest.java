/*
 * Opens book 1's second lesson, a picture-book lesson, from the lesson map and follows one word in
 * it. The preview button starts PictureBookActivity, whose picture layout holds two word views.
 * Tapping the first word opens a dialog with the word and its meaning, and its speech file is
 * fetched into the app's word folder. With BookOnDevice.speak supplying a loud tone, the dialog's
 * microphone records and a score of at least 80 must appear.
 */
package com.melvaren.le.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.picturebook.PictureBookActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import Global.Function;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the catalogue's row of the book on screen
public class PictureBookLessonTest {
	/** A picture-book lesson's 导读 opens the picture; a tapped word is spoken, said and scored. */
	@Test
	public void tappedWordIsHeardSaidAndScored() throws Exception {
		LessonExActivity lessons = BookOnDevice.open("1", false);
		ViewPager pager = lessons.findViewById(R.id.viewPager);
		// Page 1's card is polled until its function row shows, so its buttons are usable before
		// being clicked.
		pager.setCurrentItem(1);
		View card = ((LessonFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		TestEnv.waitFor(() -> card.findViewById(R.id.lesson_function_rl).isShown());
		assertEquals("Fruit", ((TextView) card.findViewById(R.id.book_lesson_title)).getText().toString());
		card.findViewById(R.id.book_progressbar_preview).performClick();
		PictureBookActivity book = (PictureBookActivity) TestEnv.startNext(lessons);
		ViewGroup picture = book.findViewById(R.id.pictureBookLayout);
		assertEquals(2, picture.getChildCount());
		assertEquals("banana", ((TextView) picture.getChildAt(1).findViewById(R.id.rl_tv)).getText().toString());

		picture.getChildAt(0).performClick();
		Dialog word = ShadowDialog.getLatestDialog();
		assertEquals("apple", ((TextView) word.findViewById(R.id.fruit_word_word)).getText().toString());
		assertEquals("苹果", ((TextView) word.findViewById(R.id.fruit_word_explain)).getText().toString());
		// The path is Function.getFilePath's folder plus Word/Speech/us, the word's first letter
		// and the word, here a/apple.wsf.
		File sound = new File(Function.getFilePath() + "Word/Speech/us/a/apple.wsf");
		TestEnv.waitFor(() -> sound.length() > 0); // its sound fetched through WordSpeech and played

		// Set before the microphone tap, so the recording hears the tone.
		BookOnDevice.speak(8000);
		word.findViewById(R.id.fruit_word_microphone).performClick();
		TextView score = word.findViewById(R.id.fruit_word_score);
		TestEnv.waitFor(() -> score.getVisibility() == View.VISIBLE);
		assertTrue(Integer.parseInt(score.getText().toString()) >= 80);
	}
}
