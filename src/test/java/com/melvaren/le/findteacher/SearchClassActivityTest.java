/*
 * Searches classes by text and checks each result's name, teachers, duration and price. search()
 * opens the screen with no extras on an installed app, types the text, presses the search button
 * and waits until at least one result row appears. rows() and shown() then read what the list
 * shows.
 */
package com.melvaren.le.findteacher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.le.R;
import com.melvaren.le.TestEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchClassActivityTest {
	/** The result rows, as the search list shows them. */
	static List<View> rows(Activity search) {
		// The rows sit in the ListView inside the pull-to-refresh wrapper, not in the wrapper
		// itself.
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.searchClass_PullToRefreshListView)).getRefreshableView();
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.class_name) != null)
				out.add(list.getChildAt(i));
		return out;
	}

	private static List<String> shown(Activity search, int id) {
		List<String> out = new ArrayList<>();
		for (View row : rows(search))
			out.add(((TextView) row.findViewById(id)).getText().toString());
		return out;
	}

	/** On an installed app, opens the class search as FindTeacherFragment's search button does (no extras) and searches for text. */
	static SearchClassActivity search(String text) throws Exception {
		TestEnv.installed();
		SearchClassActivity search = Robolectric.buildActivity(SearchClassActivity.class).setup().get();
		((EditText) search.findViewById(R.id.class_search_edit)).setText(text);
		search.findViewById(R.id.btn_class_search).performClick();
		// Waits on rows(), not getChildCount(), since other list children would count too.
		TestEnv.waitFor(() -> !rows(search).isEmpty());
		return search;
	}

	@Test
	public void searchListsTheClassesThatHoldTheText() throws Exception {
		SearchClassActivity search = search("口语");
		assertEquals(Arrays.asList("少儿口语 A 班", "商务口语周末班", "雅思口语冲刺班"), shown(search, R.id.class_name));
		assertEquals(Arrays.asList("Tom,李老师", "Lucy", "Mr. Green"), shown(search, R.id.teacher_name));
		assertEquals(Arrays.asList("10周", "12周", "6周"), shown(search, R.id.text_time));
		assertEquals(Arrays.asList("￥30", "￥120", "￥200"), shown(search, R.id.classtype_price));
	}
}
