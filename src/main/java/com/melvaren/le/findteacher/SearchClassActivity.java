/*
 * Searches classes by keyword with pull-to-refresh paging. Tapping search captures the typed text,
 * resets to page 1 and starts GetSeekTask. The same tap attaches a refresh listener: pull-down
 * reloads page 1 and pull-up requests the next page, both with the captured text. GetSeekTask
 * encrypts "text|class", posts it with the page parameters and parses the response as class types.
 * It replaces the accumulated list on page 1, appends on later pages, and sets a new adapter.
 */
package com.melvaren.le.findteacher;

import Extend.Ex.ActivityEx;
import Extend.Ex.AsyncTaskEx;

import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.adapter.ClassTypeListAdapter;

import Utils.ClassTypeUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.le.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SearchClassActivity extends ActivityEx {
	ClassTypeListAdapter adapter;
	private EditText class_search_edit;
	private ImageButton back, search_2;
	private String editText;
	private List<ClassTypeUtil> getClassTypeUtil;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * This accumulated list backs the adapter. The adapter field keeps the last adapter built, so
	 * refresh handlers can notify it.
	 */
	List<ClassTypeUtil> GetClassTypeUtils = new ArrayList<ClassTypeUtil>();

	int pageIndex = 1;
	int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_class);
		Init();
		initDate();
	}

	public void initDate() {
		class_search_edit = (EditText) findViewById(R.id.class_search_edit);
		back = (ImageButton) findViewById(R.id.title_bar_btn_back);
		back.setOnClickListener(new back());
		search_2 = (ImageButton) findViewById(R.id.btn_class_search);
		search_2.setOnClickListener(new search());
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.searchClass_PullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	class search implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The query text is captured only on a tap. Pulls keep reusing it until search is
			// tapped again, even if the box has been edited since.
			editText = class_search_edit.getText().toString();
			pageIndex = 1;
			GetSeekTask seekTask = new GetSeekTask(getApplicationContext(),
					editText, "class", pageIndex, pageSize);
			seekTask.execute();
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							// A pull-down resets to page 1, so that result replaces the
							// accumulated list.
							pageIndex = 1;
							GetSeekTask seekTask = new GetSeekTask(
									getApplicationContext(), editText, "class",
									pageIndex, pageSize);
							seekTask.execute();

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}

							GetSeekTask seekTask = new GetSeekTask(
									getApplicationContext(), editText, "class",
									++pageIndex, pageSize);
							seekTask.execute();

						}
					});

		}

		/**
		 * The task's own pageIndex and pageSize are fixed when it is constructed and shadow the
		 * activity's fields, so the page a running task requests never changes.
		 */
		class GetSeekTask extends AsyncTaskEx {

			private String result = "";
			Context context;
			String text, type;
			int pageIndex;
			int pageSize;

			public GetSeekTask(Context context, String text, String type,
					int pageIndex, int pageSize) {
				this.context = context;
				this.text = text;
				this.type = type;
				this.pageIndex = pageIndex;
				this.pageSize = pageSize;
			}

			@Override
			protected Object doInBackground(Object... arg0) {

				try {
					// The text and the type are joined with "|" before encryption. Searching
					// "math" encrypts "math|class".
					String info = new JniFunc().EncryptInPara(text + "|"
							+ type);
					URL url = new URL(Interfac.getSearchSeek()
							+ Interfac.getInfo()
							+ info+"&pageIndex="+pageIndex+"&pageSize="+pageSize);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("POST");
					// A non-200 status or an exception leaves result as "", which takes the empty
					// branch in onPostExecute.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						String str;
						StringBuffer stringBuffer = new StringBuffer();
						while ((str = br.readLine()) != null) {
							stringBuffer.append(str);
						}

						this.result = stringBuffer.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return this.result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				String str = (String) result;

				// An empty response hides the list only if no results have been shown yet.
				if (str == null || str.equals("")) {
					if (GetClassTypeUtils.size() == 0) {
						pullToRefreshListView.setVisibility(View.GONE);
					}
					pullToRefreshListView.onRefreshComplete();
				} else {
					// Any non-empty response makes the list visible again, undoing an earlier
					// hide.
					pullToRefreshListView.setVisibility(View.VISIBLE);
					getClassTypeUtil = Resolve.getClassType(str, "seek");
					if (getClassTypeUtil != null) {
						// Page 1 replaces the accumulated results and later pages append to them.
						// A null parse leaves the list and adapter unchanged.
						if (pageIndex == 1) {
							GetClassTypeUtils = getClassTypeUtil;
						} else {
							GetClassTypeUtils.addAll(getClassTypeUtil);
						}
						adapter = new ClassTypeListAdapter(
								SearchClassActivity.this, GetClassTypeUtils);
						pullToRefreshListView.setAdapter(adapter);
						pullToRefreshListView.onRefreshComplete();
						adapter.notifyDataSetChanged();

					}
				}

			}

		}

	}

	/**
	 * Closes the search screen when the back button is tapped.
	 */
	class back implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
}
