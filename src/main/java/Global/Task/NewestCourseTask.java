/*
 * Downloads the newest courses from a URL given at execute time and parses them with Resolve,
 * using the type, the default type and a locally stored XML document. The books go to the shared
 * adapter. A click listener on the grid then opens either the lesson screen or the book detail
 * screen for the tapped book, depending on a locally stored copy. A null download result calls
 * Fail instead of Success.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.GridViewEx;

import Global.Config;
import Global.Interfac;
import Global.Resolve;
import Global.adapter.NewestCourseAdapter;

import com.galrator.beans.Book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galrator.dao.BookDao;
import com.melvaren.le.book.BookDetailsActivity;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NewestCourseTask extends AsyncTaskEx {
	private Context context;
	private GridViewEx gridViewEx;

	private String type;
	private int defaultType;
	private NewestCourseAdapter adapter;
	private Config config;

	public NewestCourseTask(Context context, GridViewEx gridViewEx,
			String type, int defaultType, NewestCourseAdapter adapter) {
		super();
		this.context = context;
		this.gridViewEx = gridViewEx;
		this.type = type;
		this.defaultType = defaultType;
		this.adapter = adapter;
		config = new Config(context);
	}

	@Override
	protected String doInBackground(Object... arg0) {
		// The URL must be the first execute argument; this line sits outside the try, so a missing
		// or non-String argument throws instead of yielding null.
		String path = (String) arg0[0];
		String result = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuffer stringBuffer = new StringBuffer();
				String str = "";
				while ((str = br.readLine()) != null) {
					stringBuffer.append(str);
				}
				result = stringBuffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		String str = (String) result;
		if (str != null) {
			final List<Book> bookTypes = Resolve.getNewestCourses(type, str,
					defaultType, DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));
			adapter.initData(bookTypes);
			gridViewEx
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes bookTypes, the same list given to the adapter, so
							// the tapped cell and the book match.
							Book bookType = bookTypes.get(position);
							// The stored record is looked up by a key built with + from the user
							// ID and the book's main type, type and book IDs.
							Book bookType2 = new BookDao(context)
									.queryForId(config.getUserInfo("UserID")
											+ bookType.getBookMainTypeID()
											+ bookType.getBookTypeID()
											+ bookType.getBookID());
							Intent intent;
							Bundle bundle = new Bundle();
							// Only a stored record of type 1 opens the lesson screen, and then the
							// stored copy is passed; with no record or another type, the list item
							// goes to the detail screen.
							if (bookType2 != null && bookType2.getType() == 1) {
								intent = new Intent(context,
										LessonExActivity.class);
								bundle.putSerializable("BookType", bookType2);
							} else {
								intent = new Intent(context,
										BookDetailsActivity.class);
								bundle.putSerializable("BookType", bookType);
							}
							intent.putExtras(bundle);
							// context need not be an Activity, and starting an activity from
							// another kind of Context requires this flag.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
			excute.Success(bookTypes);
		} else {

			excute.Fail();
		}
	}
}
