/*
 * Loads the books for a screen. doInBackground POSTs to the URL in params[0] and keeps the reply
 * text. With num 1 the reply is read as course types: more than one type shows the type grid,
 * whose clicks start a BookTypeTask for that type, and the books under key "002" fill the list.
 * Any other num hides the grid and parses the whole reply as books. The loading HUD is dismissed
 * first, then excute gets Success or Fail.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.GridViewEx;
import Extend.Ex.ListViewEx;
import Extend.Ex.LoadingHUD;

import Global.Config;
import Global.Interfac;
import Global.Resolve;
import Global.adapter.BookGridViewAdapter;
import Global.adapter.BookListAdapter;

import com.galrator.beans.Book;
import Utils.CourseTypeUtil;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.melvaren.le.application.MyApplication;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * @note: 获取课程接口，然后刷新对应的适配器
 */
public class GetBookTask extends AsyncTaskEx {

	/**
	 * Stays null on a non-200 reply or an exception, and onPostExecute reports that as failure.
	 */
	String result = null;
	/**
	 * 1 selects the course-type layout; any other value treats the reply as a plain book list.
	 */
	private int num;
	private int defaultType;

	private MyApplication g;

	private String type; // 课程类别
	private Activity context;
	private GridViewEx gridViewEx;
	private ListViewEx listView;

	private BookListAdapter bookListAdapter; // listview适配器
	private BookGridViewAdapter bookGridViewAdapter; // gridview适配器

	private Config config;// 基本配置类

	public GetBookTask(Activity context, MyApplication g, String type, int num,
			GridViewEx gridViewEx, ListViewEx listView, int defaultType,
			BookListAdapter bookListAdapter,
			BookGridViewAdapter bookGridViewAdapter) {
		this.g = g;
		this.context = context;
		this.type = type;
		this.num = num;
		this.gridViewEx = gridViewEx;
		this.listView = listView;
		this.defaultType = defaultType;
		this.bookListAdapter = bookListAdapter;
		this.bookGridViewAdapter = bookGridViewAdapter;

		config = new Config(context);
	}

	@Override
	protected String doInBackground(Object... params) {
		try {
			URL url = new URL((String) params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				StringBuffer stringBuffer = new StringBuffer();
				String str;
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
		LoadingHUD.dismiss();
		String json = (String) result;
		// Fail is sent only when no reply arrived; an error reading "002" in the num 1 branch is
		// printed and still ends in Success.
		if (result != null) {
			if (num == 1) {
				final List<CourseTypeUtil> listCourseTypes = Resolve
						.getCourseType(json, type);
				// For example, three types show the grid and one type hides it; an empty type list
				// hides the grid and loads no books.
				if (listCourseTypes.size() > 0) { // 显示课程类别
					if (listCourseTypes.size() > 1) {
						gridViewEx.setVisibility(View.VISIBLE);
						bookGridViewAdapter.initData(listCourseTypes);// 初始化GridView课程类别数据
						// 点击类别后重新加载该类别的课程列表
						gridViewEx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// position indexes the same list the grid adapter was given, so
								// the clicked cell maps to its type ID.
								String courseTypeId = listCourseTypes.get(position).getBookTypeID();
								bookGridViewAdapter.initSelect(position);
								// Reloads only the list; the grid keeps its data and just marks
								// the clicked cell.
								new BookTypeTask(context, bookListAdapter, courseTypeId, defaultType).execute();
							}
						});
					} else {
						gridViewEx.setVisibility(View.GONE);
					}

					String courseTypeId = listCourseTypes.get(0)
							.getBookTypeID();// 获取课程类别ID
					try {
						// The book list sits under key "002" of the same reply that held the
						// course types.
						String jsonCourse = new JSONObject(json)
								.getString("002");
						initData(courseTypeId, jsonCourse, defaultType);// 初始化书籍数据
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					gridViewEx.setVisibility(View.GONE);
				}
			} else {
				gridViewEx.setVisibility(View.GONE);
				List<Book> listBooks = Resolve.getNewestCourses(this.type,
						json, this.defaultType, DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));
				bookListAdapter.initData(listBooks);
			}
			excute.Success(null);
		} else {
			excute.Fail();
		}
	}

	public void initData(String type, String json, final int defaultType) {
		// Parses under the fixed key "total" and replaces the adapter's list with the result.
		List<Book> listBooks = Resolve.getNewestCourses("total", json,
				defaultType, DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));

		bookListAdapter.initData(listBooks);
	}
}
