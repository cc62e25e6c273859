/*
 * Lists the class types under a chosen main type, with pull-to-refresh paging. show() checks the
 * network and starts GetClassMainTypeTask, handing it the grid, the list and the current page
 * values. Once the main types arrive, a refresh listener is attached. Each pull uses the index
 * stored in config under "position" to pick a main type ID and runs GetClassTypelistTask. That
 * task posts to the class-type list endpoint with the encrypted ID and page parameters. On page 1
 * it replaces the accumulated list, on later pages it appends to it, and it rebuilds the list
 * adapter each time.
 */
package com.melvaren.le.findteacher;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.GridViewEx;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.Resolve;
import Global.Task.GetClassMainTypeTask;
import Global.adapter.ClassTypeListAdapter;

import Utils.ClassMainTypeUtil;
import Utils.ClassTypeUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class FindTeacherFragment extends Fragment {

	private View view;
	private TextView title;
	private ImageView title_bar_search;
	private GridViewEx class_type_gridview;
	private PullToRefreshListView classbooklist;
	/**
	 * GetClassTypeUtil holds the most recently parsed page. GetClassTypeUtils holds every page
	 * shown so far and backs the adapter.
	 */
	List<ClassTypeUtil> GetClassTypeUtil, GetClassTypeUtils = new ArrayList<ClassTypeUtil>();
	private Config config;

	/**
	 * The page number is 1-based and each request asks for pageSize items. After two pull-ups from
	 * a reset, the request carries pageIndex=3&pageSize=10.
	 */
	int pageIndex = 1;
	int pageSize = 10;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The isVisible check keeps show() from running before onCreateView has built the views
		// and config. The first display is handled in onCreateView instead.
		if (isVisibleToUser && isVisible()) {
			show();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.findteacher_fragment, container, false);
		init();
		config = new Config(getActivity());

		// show() runs after the views and config exist, so the task receives the real views.
		if (getUserVisibleHint()) {
			show();
		}

		return view;
	}

	/**
	 * Without a connection only the library's not-connected handling runs and no task starts.
	 */
	private void show() {
		if (!Function.isNetworkConnected(getActivity())) {
			Function.networkNotConnected(getActivity());
		} else {
			GetClassMainTypeTask classMainTypeTack = new GetClassMainTypeTask(
					getActivity(), class_type_gridview, classbooklist,
					pageIndex, pageSize);
			classMainTypeTack.execute();
			classMainTypeTack.setPostExcute(new AsyncTaskEx.PostExcute() {
				@Override
				public void Success(Object result) {
					final List<ClassMainTypeUtil> classMainTypeUtils = (List<ClassMainTypeUtil>) result;
					// The listener is attached only after the main types have loaded, because both
					// handlers look up the main type ID in that list.
					classbooklist
							.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									if (!Function
											.isNetworkConnected(getActivity())) {
										Function.networkNotConnected(getActivity());
										// The refresh indicator is ended explicitly because no
										// task will run to end it.
										classbooklist.onRefreshComplete();
									} else {
										// Pull-down always reloads from the first page, so the
										// task's page-1 branch replaces the accumulated list
										// rather than appending to it.
										pageIndex = 1;
										// The index stored under "position" in config must lie
										// inside the main type list. Otherwise get throws
										// IndexOutOfBoundsException.
										GetClassTypelistTask(
												getActivity(),
												classMainTypeUtils
														.get(
																config.getNum("position"))
														.getClassMainTypeID(),
												classbooklist, pageIndex,
												pageSize);

									}
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									if (!Function
											.isNetworkConnected(getActivity())) {
										Function.networkNotConnected(getActivity());
										classbooklist.onRefreshComplete();
									} else {

										// ++pageIndex advances the fragment's page before the
										// request is sent, so the nth pull-up after a reset asks
										// for page n+1.
										GetClassTypelistTask(
												getActivity(),
												classMainTypeUtils
														.get(
																config.getNum("position"))
														.getClassMainTypeID(),
												classbooklist, ++pageIndex,
												pageSize);
									}
								}
							});
				}

				@Override
				public void Fail() {
					// A detached fragment has no activity, and a toast cannot be built without a
					// context.
					if (getActivity() == null) return;
					Toast.makeText(getActivity(), "获取数据出错", Toast.LENGTH_SHORT)
							.show();

				}
			});
		}

	}

	
	private void init() {
		ImageButton back = (ImageButton) view.findViewById(R.id.btn_title_bar_back);
		back.setVisibility(View.GONE);
		title_bar_search = (ImageView) view.findViewById(R.id.title_bar_search);
		title_bar_search.setVisibility(View.VISIBLE);
		title_bar_search.setOnClickListener(new search());
		title = (TextView) view.findViewById(R.id.title_bar_text);
		title.setText(R.string.techer_text);
		class_type_gridview = (GridViewEx) view
				.findViewById(R.id.class_type_gridview);
		classbooklist = (PullToRefreshListView) view
				.findViewById(R.id.class_book_list);
		// BOTH enables pull-down and pull-up, which drive the two handlers of the refresh
		// listener.
		classbooklist.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Opens the class search screen on a tap of the title-bar search icon.
	 */
	class search implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchClassActivity.class);
			startActivity(intent);
		}

	}

	// 获取课程类型列表
	public void GetClassTypelistTask(Activity context, String classmaintypeid,
			PullToRefreshListView listviewEx, int pageIndex, int pageSize) {

		GetClassTypelistTask classtypelisttack = new GetClassTypelistTask(
				context, classmaintypeid, listviewEx, pageIndex, pageSize);
		classtypelisttack.execute();

	}

	/**
	 * The task copies the page values when it is constructed. Its pageIndex field shadows the
	 * fragment's, so later pulls do not change a task that is already running.
	 */
	class GetClassTypelistTask extends AsyncTaskEx {

		private String result = "";
		String classmaintypeid;
		PullToRefreshListView listviewEx;
		Activity activity;
		int pageIndex;
		int pageSize;

		public GetClassTypelistTask(Activity context, String classmaintypeid,
				PullToRefreshListView listviewEx, int pageIndex, int pageSize) {

			this.classmaintypeid = classmaintypeid;
			this.listviewEx = listviewEx;
			this.activity = context;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;

		}

		@Override
		protected Object doInBackground(Object... arg0) {

			try {
				// The main type ID is encrypted through JniFunc and appended after the info
				// segment. The page parameters are added as plain query parameters, and no request
				// body is written even though the method is POST.
				URL url = new URL(Interfac.getClassTypelistPath()
						+ Interfac.getInfo()+ new JniFunc().EncryptInPara(classmaintypeid)+"&pageIndex="+pageIndex+
						"&pageSize="+pageSize);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				// A non-200 status or any exception leaves result as "", which onPostExecute
				// treats as an error.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					String str;
					StringBuffer stringBuffer = new StringBuffer();
					// readLine strips line breaks, so a multi-line body is joined without
					// separators.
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

			// An empty response stops the refresh indicator and reports an error.
			if (str != null && !str.equals("")) {

				GetClassTypeUtil = Resolve.getClassType(str, classmaintypeid);
				if (GetClassTypeUtil != null) {
					// Page 1 takes the parsed list itself as the accumulated list, and later pages
					// append to it. For example, two pages of 10 leave 20 items in the adapter.
					if (pageIndex == 1) {
						GetClassTypeUtils = GetClassTypeUtil;
					} else {
						GetClassTypeUtils.addAll(GetClassTypeUtil);
					}

					final ClassTypeListAdapter adapter = new ClassTypeListAdapter(
							activity, GetClassTypeUtils);
					listviewEx.setAdapter(adapter);
					listviewEx.onRefreshComplete();
					adapter.notifyDataSetChanged();
				} else {
					// A null parse hides the list only when nothing has been shown yet. Items
					// already loaded, for example from earlier pages, stay visible.
					if (GetClassTypeUtils.size() == 0) {
						listviewEx.setVisibility(View.GONE);
					}
					listviewEx.onRefreshComplete();
				}

			} else {
				listviewEx.onRefreshComplete();
				Toast.makeText(activity, "获取数据出错", Toast.LENGTH_SHORT).show();
			}

		}

	}
}
