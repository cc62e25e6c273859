/*
 * Builds a discovery screen with an advert pager and two course grids, filled by three async tasks
 * that start when the view is created and start again on every pull-down refresh. Each task is
 * given a PostExcuteEx with tag 1, 2 or 3, which sets the matching completion flag on the
 * fragment. The scroll view is shown and the pull-down spinner is stopped once both grid tasks
 * (tags 2 and 3) have succeeded, or straight away when any task fails. falseCount makes sure only
 * the first failure shows a toast.
 */
package com.melvaren.le.home;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.GridViewEx;
import Extend.Pulldown.PullDownElasticImp;
import Extend.Pulldown.PullDownScrollView;

import Global.Config;
import Global.Interfac;
import Global.Task.AdvertTask;
import Global.Task.NewestCourseTask;
import Global.adapter.ADAdapter;
import Global.adapter.NewestCourseAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

public class FindFragment extends Fragment implements PullDownScrollView.RefreshListener {
	private MyApplication g;
	private Config config;
	private GridViewEx vipbook_gridview, hotbook_gridview;
	private LinearLayout safair_dots;
	private ViewPager viewPage;
	private TextView title;
	private ADAdapter adAdapter;
	private NewestCourseAdapter vipCourseAdapter, hotbookCourseAdapter;
	private View view;
	private ScrollView scrollView;
	private PullDownScrollView safaPullDown;
	/**
	 * Counts failures from all tasks and all refreshes, and is never reset, so the error toast
	 * appears at most once while this fragment instance lives.
	 */
	private int falseCount = 0;
	/**
	 * Never cleared between refreshes, so once both grids have loaded, any later success of tag 2
	 * or 3 finishes a refresh on its own.
	 */
	private boolean isComplete1 = false, isComplete2 = false,
			isComplete3 = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find, container, false);
		// Must run before the title is set and before initAdapter, because both use the views that
		// are looked up there.
		initView();
		title.setText(R.string.selfstudy);
		g = (MyApplication) getActivity().getApplicationContext();
		config = new Config(getActivity().getApplicationContext());
		// The adapters start with null data and must exist before initTask, which hands them to
		// the tasks to fill.
		initAdapter();
		initTask();
		safaPullDown.setRefreshListener(this);
		safaPullDown.setPullDownElastic(new PullDownElasticImp(getActivity()));
		return view;
	}

	/** 设置Adapter **/
	private void initAdapter() {
		vipCourseAdapter = new NewestCourseAdapter(
				getActivity().getApplicationContext(), null);
		vipbook_gridview.setAdapter(vipCourseAdapter);

		hotbookCourseAdapter = new NewestCourseAdapter(
				getActivity().getApplicationContext(), null);
		hotbook_gridview.setAdapter(hotbookCourseAdapter);

		adAdapter = new ADAdapter(null);
		viewPage.setAdapter(adAdapter);

	}

	/** task任务 **/
	private void initTask() {
		// The advert task receives the dots container, the pager and its adapter, so it fills the
		// pager and its page dots itself.
		AdvertTask advertTasky = new AdvertTask(config, getActivity()
				.getApplicationContext(), g, safair_dots, viewPage, adAdapter,
				"SafairADJson");
		advertTasky.execute(Interfac.getFindADPath());
		advertTasky.setPostExcute(new PostExcuteEx(1));

		NewestCourseTask vipBookTask = new NewestCourseTask(getActivity()
				.getApplicationContext(), vipbook_gridview, "vip", 0,
				vipCourseAdapter);
		// The request string ends in "1&pageIndex=1&pageSize=5", which asks for the first page of
		// five items.
		vipBookTask.execute(Interfac.getVipBookPath() + Interfac.getInfo() + "1"
				+ "&pageIndex=" + 1 + "&pageSize=" + 5);
		vipBookTask.setPostExcute(new PostExcuteEx(2));
		
		
		// Same request as the vip grid, but against the hot-book path and with "UserCount" passed
		// in place of "vip".
		NewestCourseTask hotBookTask = new NewestCourseTask(getActivity()
				.getApplicationContext(), hotbook_gridview, "UserCount", 0,
				hotbookCourseAdapter);
		hotBookTask.execute(Interfac.getHotBookPath() + Interfac.getInfo() + "1"
				+ "&pageIndex=" + 1 + "&pageSize=" + 5);
		hotBookTask.setPostExcute(new PostExcuteEx(3));

	}

	/** View 初始化 **/
	private void initView() {
		title = (TextView) view.findViewById(R.id.title_bar_text);
		((ImageButton) view.findViewById(R.id.btn_title_bar_back))
				.setVisibility(View.GONE);
		scrollView = (ScrollView) view.findViewById(R.id.safair_scrollview);
		vipbook_gridview = (GridViewEx) view.findViewById(R.id.vipbook_gridview);
		hotbook_gridview = (GridViewEx) view.findViewById(R.id.hotbook_gridview);
		viewPage = (ViewPager) view.findViewById(R.id.safair_viewpage);
		safair_dots = (LinearLayout) view.findViewById(R.id.safair_dots);
		safaPullDown = (PullDownScrollView) view.findViewById(R.id.safaier_root);
	}

	/**
	 * Tag 1 is the advert task, 2 the vip grid and 3 the hot grid; any other tag sets no flag.
	 */
	class PostExcuteEx implements AsyncTaskEx.PostExcute {
		private int isComplete;

		public PostExcuteEx(int isComplete) {
			this.isComplete = isComplete;
		}

		@Override
		public void Success(Object object) {
			switch (isComplete) {
			case 1:
				isComplete1 = true;
				break;
			case 2:
				isComplete2 = true;
				break;
			case 3:
				isComplete3=true;
				break;
			}

			// The advert flag is not checked here, so the content appears without waiting for the
			// adverts.
			if (isComplete2 && isComplete3) {
				scrollView.setVisibility(View.VISIBLE);
				safaPullDown.finishRefresh("");
			}
		}

		@Override
		public void Fail() {
			// Any failure reveals the content and stops the spinner, so the user can pull down to
			// try again.
			scrollView.setVisibility(View.VISIBLE);
			safaPullDown.finishRefresh("");
			// getActivity() can be null if the fragment has detached before the task finishes.
			if (falseCount == 0 && getActivity() != null) {
				Toast.makeText(getActivity().getApplicationContext(), "网络连接错误",
						Toast.LENGTH_LONG).show();
			}
			falseCount++;
		}

	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Each refresh builds three new task objects with the same first-page requests.
		initTask();
	}
}
