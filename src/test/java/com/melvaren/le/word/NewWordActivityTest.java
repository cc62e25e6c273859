/*
 * Robolectric tests of the new-word book reached through Mine → 生词本 on an installed, signed-in
 * device whose word data holds two words. The helpers open the screen, pick title-bar menu items
 * by label, read every adapter row as "word explanation" and click the dialog buttons found by
 * their text. The tests cover listing, sorting, clearing, importing a CSV from the Import folder,
 * and a round trip through the export file.
 */
package com.melvaren.le.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.TestEnv;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import Extend.Ex.AlertDialogEx;

import Global.Function;

@RunWith(RobolectricTestRunner.class)
public class NewWordActivityTest {
	/**
	 * Set by open(), which each test calls first; the helpers read from it.
	 */
	private NewWordActivity book;

	/** Lily on a device where the splash copied the word data: Mine → 生词本. */
	private void open() throws Exception {
		// installed() comes first, so the two stored words exist before sign-in and the home
		// screen are built.
		TestEnv.installed();
		TestEnv.signIn();
		HomeSecondActivity home = Robolectric.buildActivity(HomeSecondActivity.class).setup().get();
		home.findViewById(R.id.home_tab_mine).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.my_newword).performClick();
		book = (NewWordActivity) TestEnv.startNext(home);
	}

	/** Taps the title bar's more button and the menu item that reads label. */
	private void menu(String label) {
		book.findViewById(R.id.title_bar_btn_more).performClick();
		// The popup's content is a LinearLayout whose first child is the menu's ListView.
		LinearLayout popup = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView items = (ListView) popup.getChildAt(0);
		// Clicks each item equal to label. If no item matches, nothing is clicked and the popup
		// stays as it is.
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (label.equals(items.getAdapter().getItem(i)))
				items.performItemClick(null, i, i);
	}

	/** The rows the list shows, each "word explanation". */
	private List<String> rows() {
		ListView list = (ListView) book.findViewById(R.id.newword_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter with no convertView, so every row is read,
			// including rows that would be off screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.word)).getText() + " " + ((TextView) row.findViewById(R.id.explain)).getText());
		}
		return rows;
	}

	private String title() {
		return ((TextView) book.findViewById(R.id.title_bar_text)).getText().toString();
	}

	@Test
	public void listsSortsAndClearsTheNewWords() throws Exception {
		open();
		// The title carries the word count in brackets; once the book is empty the count is
		// dropped.
		assertEquals("生词本(2)", title());
		assertEquals(List.of("library n. 图书馆", "weather n. 天气"), rows());
		// Sorting by time reverses the initial order: weather was added after library.
		menu("按时间排序"); // newest first
		assertEquals(List.of("weather n. 天气", "library n. 图书馆"), rows());
		menu("清空生词本");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof AlertDialogEx);
		tap(confirm.getWindow().getDecorView(), "确定");
		assertEquals("生词本", title());
		assertEquals(List.of(), rows());
		assertEquals(View.VISIBLE, book.findViewById(R.id.common_desc_layout).getVisibility());
	}

	/** Clicks the view under root that shows text. */
	private static void tap(View root, String text) {
		// Walks the tree depth first and clicks every TextView whose text matches, not only the
		// first.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			root.performClick();
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				tap(((ViewGroup) root).getChildAt(i), text);
	}

	@Test
	public void importsTheCsvFile() throws Exception {
		open();
		new File(Function.getFilePath() + "Import").mkdirs();
		FileOutputStream out = new FileOutputStream(Function.getFilePath() + "Import/NewWord.csv");
		// Two GBK rows: a quoted row whose explanation contains a comma, plus a third date column,
		// and an unquoted two-field row. That gives a progress maximum of 2.
		out.write("\"apple\",\"n. 苹果, 苹果树\",2016-02-01\r\nbanana,n. 香蕉\r\n".getBytes("GBK"));
		out.close();
		menu("导入生词本");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positive_button_layout).performClick();
		// The import runs asynchronously, and its dialog title changes to "导入完成" when it ends.
		TestEnv.waitFor(() -> "导入完成".equals(((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString()));
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progressBar);
		assertEquals(2, progress.getMax());
		assertEquals(2, progress.getProgress());
		dialog.findViewById(R.id.negative_button_layout).performClick();
		assertEquals("生词本(4)", title());
		// The imported words come before the existing ones, in ascending word order.
		assertEquals(List.of("apple n. 苹果, 苹果树", "banana n. 香蕉", "library n. 图书馆", "weather n. 天气"), rows());
	}

	@Test
	public void anExportedListImportsBack() throws Exception {
		open();
		new File(Function.getFilePath() + "Export").mkdirs();
		MyApplication global = (MyApplication) book.getApplication();
		// Writes the two stored words into the Export folder, which is created first; the file is
		// then copied into Import.
		global.newword.exportNewWord(new ProgressBar(book));
		new File(Function.getFilePath() + "Import").mkdirs();
		FileOutputStream out = new FileOutputStream(Function.getFilePath() + "Import/NewWord.csv");
		out.write(Files.readAllBytes(Paths.get(global.newword.getExportFile())));
		// A line with only a word gives the row "banana " (the word, a space and an empty
		// explanation).
		out.write("banana\n".getBytes("GBK")); // a word with no explanation
		out.close();
		menu("清空生词本");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		menu("导入生词本");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positive_button_layout).performClick();
		TestEnv.waitFor(() -> "导入完成".equals(((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString()));
		dialog.findViewById(R.id.negative_button_layout).performClick();
		// The exported pair comes back unchanged after the clear, next to the appended word.
		assertEquals(List.of("banana ", "library n. 图书馆", "weather n. 天气"), rows());
	}
}
