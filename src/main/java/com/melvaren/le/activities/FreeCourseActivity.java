/*
 * Shows a list of books filtered by three rows of buttons (main type, a second-row filter and an
 * order) and loads further pages as the user scrolls to the bottom. onCreate calls initView and
 * then loadCatalogue, which starts two requests: the category reply goes to BookNetWork, which
 * builds the first row through show, and the encrypted book reply goes to BookNetWor, which builds
 * the other two rows through showTwo and showThree and fills the adapter. Each button click and
 * each scroll to the bottom builds a "type|second|order|page|pagesize" query, encrypts it with
 * JniFunc and starts a list task. The current selections live in book, bookTwo, bookThree, num and
 * the tag indices, and some are mirrored into DOMXmlTool attributes.
 */
package com.melvaren.le.activities;

import Extend.Ex.AsyncTaskEx;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.adapter.FindBookAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrator.beans.Book;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.book.FindBookAsy;
import com.melvaren.le.book.FindBookAsyGride;
import com.melvaren.le.book.ListAsy;
import com.melvaren.le.book.ListAsyTwo;
import com.melvaren.le.book.NetWorkInterfac;
import com.melvaren.le.book.NetWorkInterface;
import com.melvaren.le.book.SearchBookActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeCourseActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	MyApplication global = null;

	/**
	 * True while the second row should be built from the next book reply, and likewise for the
	 * third row below.
	 */
	private boolean rebuildSecondRow = true;
	private boolean rebuildThirdRow = true;
	private ListView lv_self;
	private TextView foot_tv, title;
	private ImageView foot_iv;
	private RelativeLayout ll_cls, ll_dif, ll_rcm;
	private TextView[] tv, tvTwo, tvThree;
	/**
	 * Page counter for the bottom-scroll load. Every button click resets it to 1, and each load at
	 * the bottom pre-increments it, so the first extra request asks for page 2.
	 */
	private int num = 1;
	private List<Book> books;
	private FindBookAdapter bookAdapter;
	private DOMXmlTool domXmlTool;
	private String url;
	private boolean isbottom = false;
	/**
	 * While true, the matching row highlights index 0 when built. Once the row has been built, it
	 * highlights the stored tag index instead.
	 */
	private boolean isFirstOne = true;
	private boolean isFirstTwo = true;
	private boolean isFirstThree = true;
	/**
	 * Index of the selected button in each row, read back from the button's tag on click.
	 */
	private int tagOne = 0;
	private int tagTwo = 0;
	private int tagThree = 0;
	/**
	 * Current filter values sent in every query: book is a main-type ID (or "total"), while
	 * bookTwo and bookThree are label texts taken from the second and third rows.
	 */
	private String book;
	private String bookTwo;
	private String bookThree;
	private ImageButton btn_title_bar_back;// 返回按钮
	private ImageView title_bar_search;// 搜索按钮
	/**
	 * list holds the first-row labels and listToID the matching type IDs at the same positions.
	 * Both are filled together in BookNetWork, so an index taken from a clicked button is valid
	 * for both.
	 */
	private List<String> list;
	private List<String> listToID;
	private List<String> difficultyFilters;
	private List<String> orderFilters;
	private String vipBookMainType;
	/**
	 * Screen width in pixels, used by the three row builders to size and place the buttons.
	 */
	private int width;
	private ImageView ivNetWork;// 无网络

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_course);
		// 把当前activity加入容器
		HomeSecondActivity.listActivity.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// 获取传过来的书籍类型
		vipBookMainType = this.getIntent().getStringExtra("vipBookMainType");
		global = (MyApplication) getApplication();

		// 初始化解析xml的类
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,
				Interfac.fileName);
		// 添加属性
		domXmlTool.addAttrData("toatal", "toatal");
		// 初始化布局控件
		initView();
		// 加载网络数据
		if (!Function.isNetworkConnected(this)) {
			ivNetWork.setVisibility(View.VISIBLE);
			lv_self.setVisibility(View.GONE);
			ivNetWork.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Function.isNetworkConnected(FreeCourseActivity.this)) {
						// 有网络刷新数据
						lv_self.setVisibility(View.VISIBLE);
						ivNetWork.setVisibility(View.GONE);
						loadCatalogue();
					}

				}
			});

		} else {
			lv_self.setVisibility(View.VISIBLE);
			ivNetWork.setVisibility(View.GONE);
			loadCatalogue();
		}

	}

	// 初始化布局
	private void initView() {
		title = (TextView) findViewById(R.id.title_bar_text);
		title.setText(vipBookMainType);
		ivNetWork = (ImageView) findViewById(R.id.iv_network);
		this.btn_title_bar_back = (ImageButton) findViewById(R.id.btn_title_bar_back);
		title_bar_search = (ImageView) findViewById(R.id.title_bar_search);
		title_bar_search.setVisibility(View.VISIBLE);
		// The header holds the three filter rows and the footer holds the loading indicator. Both
		// are added before setAdapter, which older ListView versions require.
		LinearLayout head = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.classification_two, null);
		LinearLayout foot = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.footview_selfstudy, null);
		lv_self = (ListView) findViewById(R.id.lv_self);
		lv_self.addHeaderView(head);
		lv_self.addFooterView(foot);
		foot_iv = (ImageView) findViewById(R.id.foot_iv);
		foot_tv = (TextView) findViewById(R.id.foot_tv);
		ll_cls = (RelativeLayout) findViewById(R.id.classification);
		ll_dif = (RelativeLayout) findViewById(R.id.difficult);
		ll_rcm = (RelativeLayout) findViewById(R.id.recommand);
		bookAdapter = new FindBookAdapter(FreeCourseActivity.this);
		lv_self.setAdapter(bookAdapter);
		lv_self.setOnScrollListener(FreeCourseActivity.this);

		// 搜索监听
		title_bar_search.setOnClickListener(new searchLis());
		btn_title_bar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FreeCourseActivity.this.finish();
			}
		});

	}

	/**
	 * Starts both initial requests. The category request goes through taskAsy and BookNetWork, and
	 * the first page of books goes through taskAsygri and BookNetWor. Clearing "in" lets
	 * BookNetWor build the second and third rows.
	 */
	private void loadCatalogue() {
		if (!Function.isNetworkConnected(this)) {
			Function.networkNotConnected(this);
		} else {
			url = Interfac.getAllCourseType();
			taskAsy(url);
			domXmlTool.addAttrData("in", "");
			domXmlTool.addAttrData("pos", "0");
			domXmlTool.addAttrData("posi", "0");
			// Empty selections fall back to defaults, so the first query is "total|全部|最新|1|10"
			// before encryption.
			if (book == null || "".equals(book)) {
				book = "total";
			}
			if (bookTwo == null || "".equals(bookTwo)) {
				bookTwo = "全部";
			}
			if (bookThree == null || "".equals(bookThree)) {
				bookThree = "最新";
			}
			int page = 1;
			int pagesize = 10;
			String query = book + "|" + bookTwo
					+ "|" + bookThree + "|"
					+ page + "|" + pagesize;
			// The plain query is encrypted natively and appended to the book-type path and info
			// prefix to form the request URL.
			String encryptedQuery = new JniFunc().EncryptInPara(query);
			url = Interfac.getBookTypePath() + Interfac.getInfo() + encryptedQuery;
			taskAsygri(url, lv_self);
		}
	}

	// 加载listview
	public void taskAsygri(String url, ListView lv) {
		FindBookAsyGride task = new FindBookAsyGride(new BookNetWor(),
				FreeCourseActivity.this);
		task.execute(url);
		task.setPostExcute(new AsyncTaskEx.PostExcute() {

			@Override
			public void Success(Object result) {

			}

			@Override
			public void Fail() {
				boolean connected = Function.isNetworkConnected(FreeCourseActivity.this);
				if (connected) {
					Toast.makeText(FreeCourseActivity.this, "网络连接无稳定，请重试",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FreeCourseActivity.this, "网络连接错误",
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	// 获取Json数据
	public void taskAsy(String url) {
		FindBookAsy task = new FindBookAsy(new BookNetWork());
		task.execute(url);
		task.setPostExcute(new AsyncTaskEx.PostExcute() {

			@Override
			public void Success(Object result) {

			}

			@Override
			public void Fail() {
				boolean connected = Function.isNetworkConnected(FreeCourseActivity.this);
				if (connected) {
					Toast.makeText(FreeCourseActivity.this, "网络不稳定，请重试",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FreeCourseActivity.this, "网络连接错误",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	// 动态加载分类按钮
	public void show(List<String> list2, RelativeLayout ll) {
		tv = new TextView[list2.size()];
		int j = -1;
		for (int i = 0; i <= tv.length - 1; i++) {
			tv[i] = new TextView(global);
			tv[i].setId(2000 + i);
			tv[i].setGravity(Gravity.CENTER);
			tv[i].setTag(i);
			tv[i].setText(list2.get(i));
			tv[i].setTextColor(getResources().getColor(R.color.main_text_color));
			tv[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.dimen_26));
			tv[i].setBackgroundColor(Color.WHITE);
			// In the else branch, tv[tagOne] is null until the loop reaches that index. From then
			// on, the selected button is styled again on every pass, so the highlight survives a
			// rebuild.
			if (isFirstOne) {
				tv[0].setBackgroundResource(R.drawable.shap);
				tv[0].setTextColor(Color.WHITE);
			} else {
				// 关联list列表，刷新界面不会改变显示
				if (tv[tagOne] != null) {
					tv[tagOne].setBackgroundResource(R.drawable.shap);
					tv[tagOne].setTextColor(Color.WHITE);
				}
			}

			// Each button is (width − dimen_80) / 4.17 wide, slightly under a quarter of the
			// usable width, so four fit per line.
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(int) ((width - (int) getResources().getDimension(
							R.dimen.dimen_80)) / 4.17),
					(int) getResources().getDimension(R.dimen.dimen_60));
			// j is the line number, raised at every fourth button. For example, i = 5 gives j = 1
			// and column i % 4 = 1.
			if ((i) % 4 == 0) {
				j++;
			}
			// The left offset is the column times a quarter of (width − dimen_120) plus dimen_20.
			// For example, with width 1080 and those dimensions at 120 and 20 px, column 1 starts
			// at (960 / 4 + 20) × 1 = 260 px.
			btParams.leftMargin = (((width - (int) getResources().getDimension(
					R.dimen.dimen_120)) / 4 + (int) getResources().getDimension(
					R.dimen.dimen_20)) * (i % 4));
			// Each line sits dimen_70 below the previous one, after an initial dimen_20.
			btParams.topMargin = (int) getResources().getDimension(
					R.dimen.dimen_20)
					+ (int) getResources().getDimension(R.dimen.dimen_70) * j;
			btParams.bottomMargin = (int) getResources().getDimension(
					R.dimen.dimen_20);
			ll.addView(tv[i], btParams);
		}
		for (int k = 0; k <= tv.length - 1; k++) {
			tv[k].setTag(k);
			tv[k].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every button's highlight before marking only the clicked one.
					for (int i = 0; i < tv.length; i++) {
						tv[i].setBackgroundColor(Color.WHITE);
						tv[i].setTextColor(Color.BLACK);
					}
					num = 1;
					TextView btn = (TextView) v;
					btn.setBackgroundResource(R.drawable.shap);
					btn.setTextColor(Color.WHITE);
					tagOne = (Integer) btn.getTag();
					// 连接增加页数的url
					String mainTypeId = listToID.get(tagOne);

					if (bookTwo == null || "".equals(bookTwo)) {
						bookTwo = "全部";
					}
					if (bookThree == null || "".equals(bookThree)) {
						bookThree = "最新";
					}
					int page = 1;
					int pagesize = 10;
					String query = mainTypeId + "|" + bookTwo
							+ "|" + bookThree + "|"
							+ page + "|" + pagesize;
					String encryptedQuery = new JniFunc().EncryptInPara(query);

					url = Interfac.getBookTypePath() + Interfac.getInfo() + encryptedQuery;
					// ListAsyTwo is given the new type ID, the adapter and the footer views for
					// this first-page request.
					new ListAsyTwo(FreeCourseActivity.this, lv_self, mainTypeId,
							bookAdapter, foot_iv, foot_tv).execute(url);

					// 把他写入xml
					domXmlTool.addAttrData("bookMainType", mainTypeId);
					// 将读取的xml传入到这个参数
					book = domXmlTool.getAttrData("bookMainType");

					rebuildSecondRow = true;
					rebuildThirdRow = true;
				}
			});
		}

	}

	/**
	 * Builds the second filter row with the same four-per-line layout as show. Its click sends the
	 * clicked label text as the second query field.
	 */
	public void showTwo(List<String> lis2, RelativeLayout ll) {
		tvTwo = new TextView[lis2.size()];
		int j = -1;
		for (int i = 0; i <= tvTwo.length - 1; i++) {
			tvTwo[i] = new TextView(global);
			tvTwo[i].setId(2000 + i);
			tvTwo[i].setText(lis2.get(i));
			tvTwo[i].setTextColor(Color.BLACK);
			tvTwo[i].setGravity(Gravity.CENTER);
			tvTwo[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.dimen_26));
			tvTwo[i].setTag(i);
			tvTwo[i].setBackgroundColor(Color.WHITE);
			// Same highlight rule as in show: index 0 before the first build, and tagTwo
			// afterwards.
			if (isFirstTwo) {
				tvTwo[0].setBackgroundResource(R.drawable.shap);
				tvTwo[0].setTextColor(Color.WHITE);
			} else {
				// 关联list列表，刷新界面不会改变显示
				if (tvTwo[tagTwo] != null) {
					tvTwo[tagTwo].setBackgroundResource(R.drawable.shap);
					tvTwo[tagTwo].setTextColor(Color.WHITE);
				}
			}

			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(int) ((width - (int) getResources().getDimension(
							R.dimen.dimen_80)) / 4.17),
					(int) getResources().getDimension(R.dimen.dimen_60));
			if ((i) % 4 == 0) {
				j++;
			}
			btParams.leftMargin = (((width - (int) getResources().getDimension(
					R.dimen.dimen_120)) / 4 + (int) getResources().getDimension(
					R.dimen.dimen_20)) * (i % 4));
			btParams.topMargin = (int) getResources().getDimension(
					R.dimen.dimen_20)
					+ (int) getResources().getDimension(R.dimen.dimen_70) * j;
			btParams.bottomMargin = (int) getResources().getDimension(
					R.dimen.dimen_20);
			ll.addView(tvTwo[i], btParams);

		}
		for (int k = 0; k <= tvTwo.length - 1; k++) {
			tvTwo[k].setTag(k);
			tvTwo[k].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < tvTwo.length; i++) {
						tvTwo[i].setBackgroundColor(Color.WHITE);
						tvTwo[i].setTextColor(Color.BLACK);
					}
					num = 1;
					TextView btn = (TextView) v;
					btn.setBackgroundResource(R.drawable.shap);
					btn.setTextColor(Color.WHITE);
					tagTwo = (Integer) btn.getTag();
					// 重新获取index值
					String index = String.valueOf(tagTwo);
					// The second and third rows both write their index to the same "index"
					// attribute, so it holds whichever row was clicked last.
					domXmlTool.addAttrData("index", index);
					if (book == null || "".equals(book)) {
						book = "total";
					}
					if (bookThree == null || "".equals(bookThree)) {
						bookThree = "最新";
					}
					// 连接增加页数的url
					int page = 1;
					int pagesize = 10;
					// The second row sends the label text itself (difficultyFilters entry) as the
					// filter value, not an ID.
					String query = book + "|" + difficultyFilters.get(tagTwo)
							+ "|" + bookThree + "|"
							+ page + "|" + pagesize;
					String encryptedQuery = new JniFunc().EncryptInPara(query);
					url = Interfac.getBookTypePath() + Interfac.getInfo() + encryptedQuery;
					new ListAsyTwo(FreeCourseActivity.this, lv_self, book, bookAdapter,
							foot_iv, foot_tv).execute(url);
					domXmlTool.addAttrData("nan", difficultyFilters.get(tagTwo));
					// bookTwo is updated only after the request has been built from the list
					// entry, so the next queries keep this choice.
					bookTwo = difficultyFilters.get(tagTwo);
				}
			});
		}

	}

	/**
	 * Builds the third filter row with the same layout. A click sends the selected orderFilters
	 * entry as the third query field and keeps it in bookThree.
	 */
	public void showThree(List<String> lis2, RelativeLayout ll) {
		tvThree = new TextView[lis2.size()];
		int j = -1;
		for (int i = 0; i <= tvThree.length - 1; i++) {
			tvThree[i] = new TextView(global);
			tvThree[i].setId(2000 + i);
			tvThree[i].setText(lis2.get(i));
			tvThree[i].setTextColor(Color.BLACK);
			tvThree[i].setGravity(Gravity.CENTER);
			tvThree[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.dimen_26));
			tvThree[i].setTag(i);
			tvThree[i].setBackgroundColor(Color.WHITE);
			if (isFirstThree) {
				tvThree[0].setBackgroundResource(R.drawable.shap);
				tvThree[0].setTextColor(Color.WHITE);
			} else {
				// 关联list列表，刷新界面不会改变显示
				if (tvThree[tagThree] != null) {
					tvThree[tagThree].setBackgroundResource(R.drawable.shap);
					tvThree[tagThree].setTextColor(Color.WHITE);
				}
			}

			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(int) ((width - (int) getResources().getDimension(
							R.dimen.dimen_80)) / 4.17),
					(int) getResources().getDimension(R.dimen.dimen_60));
			if ((i) % 4 == 0) {
				j++;
			}
			btParams.leftMargin = (((width - (int) getResources().getDimension(
					R.dimen.dimen_120)) / 4 + (int) getResources().getDimension(
					R.dimen.dimen_20)) * (i % 4));
			btParams.topMargin = (int) getResources().getDimension(
					R.dimen.dimen_20)
					+ (int) getResources().getDimension(R.dimen.dimen_70) * j;
			btParams.bottomMargin = (int) getResources().getDimension(
					R.dimen.dimen_20);
			ll.addView(tvThree[i], btParams);

		}
		for (int k = 0; k <= tvThree.length - 1; k++) {
			tvThree[k].setTag(k);
			tvThree[k].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < tvThree.length; i++) {
						tvThree[i].setBackgroundColor(Color.WHITE);
						tvThree[i].setTextColor(Color.BLACK);
					}
					num = 1;
					TextView btn = (TextView) v;
					btn.setBackgroundResource(R.drawable.shap);
					btn.setTextColor(Color.WHITE);
					tagThree = (Integer) btn.getTag();
					// 重新获取index值
					String index = String.valueOf(tagThree);
					domXmlTool.addAttrData("index", index);
					if (book == null || "".equals(book)) {
						book = "total";
					}
					if (bookTwo == null || "".equals(bookTwo)) {
						bookTwo = "全部";
					}
					// 连接增加页数的url
					int page = 1;
					int pagesize = 10;
					// The order value comes straight from orderFilters at the clicked index, while
					// the type and second fields keep their current values.
					String query = book + "|" + bookTwo
							+ "|" + orderFilters.get(tagThree) + "|"
							+ page + "|" + pagesize;
					String encryptedQuery = new JniFunc().EncryptInPara(query);
					url = Interfac.getBookTypePath() + Interfac.getInfo() + encryptedQuery;
					new ListAsyTwo(FreeCourseActivity.this, lv_self, book, bookAdapter,
							foot_iv, foot_tv).execute(url);
					bookThree = orderFilters.get(tagThree);
				}
			});
		}
	}

	// 监听是否到底部了
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible position reaches the total count, which includes the header
		// and footer rows.
		isbottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
	}

	// 滑到底部停下时加载下一页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer indicator is shown on every scroll-state change, even when no load follows.
		foot_iv.setVisibility(View.VISIBLE);
		foot_tv.setVisibility(View.VISIBLE);
		// A new page loads only once scrolling stops at the bottom. It uses the current three
		// filters with page = ++num, so the second bottom stop after a click requests page 3.
		if (isbottom) {
			if (scrollState == SCROLL_STATE_IDLE) {
				if (book == null || "".equals(book)) {
					book = "total";
				}
				if (bookTwo == null || "".equals(bookTwo)) {
					bookTwo = "全部";
				}
				if (bookThree == null || "".equals(bookThree)) {
					bookThree = "最新";
				}
				// 连接增加页数的url

				int page = ++num;
				int pagesize = 10;
				String query = book + "|" + bookTwo
						+ "|" + bookThree + "|"
						+ page + "|" + pagesize;
				String encryptedQuery = new JniFunc().EncryptInPara(query);
				url = Interfac.getBookTypePath() + Interfac.getInfo() + encryptedQuery;

				new ListAsy(FreeCourseActivity.this, lv_self, book, bookAdapter,
						foot_iv, foot_tv).execute(url);
			}

		}
	}

	/**
	 * Parses the category reply: "keys" lists the entry names, and each named object supplies
	 * bookMainType (the label) and bookMainTypeID. The two values are appended to list and
	 * listToID at the same index.
	 */
	public class BookNetWork implements NetWorkInterface {
		@Override
		public void result(Object result) {
			String str = (String) result;
			if (result != null) {
				try {
					JSONObject reply = new JSONObject(str);
					// 获取所有书籍主类型的键
					JSONArray keys = reply.getJSONArray("keys");
					list = new ArrayList<String>();
					// 储存id
					listToID = new ArrayList<String>();
					for (int i = 0; i < keys.length(); i++) {
						String key = keys.get(i).toString();
						JSONObject item = reply.getJSONObject(key);
						String bookMainType = item.get("bookMainType")
								.toString();
						// typeID
						String bookMainTypeID = item.get("bookMainTypeID")
								.toString();
						list.add(bookMainType);
						listToID.add(bookMainTypeID);
					}
					// After the first build, isFirstOne is false, so any rebuild highlights tagOne
					// instead of index 0.
					show(list, ll_cls);
					isFirstOne = false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses the book reply after native decryption. "keys" gives the second-row labels, "keys1"
	 * gives the order labels, and the book array is read under "total" the first time and under
	 * the current book value afterwards.
	 */
	public class BookNetWor implements NetWorkInterfac {
		private Config con;
		public BookNetWor() {	
			con=new Config(FreeCourseActivity.this);
		}
		@Override
		public void result(Object result) {
			// Both filter lists are replaced on every reply, so click handlers index into the
			// latest labels.
			difficultyFilters = new ArrayList<String>();
			orderFilters = new ArrayList<String>();
			String str = (String) result;
			str = new JniFunc().DecryptOutPara(str);
			books = new ArrayList<Book>();
			// 把获得的json数据解析出来
			if (result != null) {
				try {
					JSONObject reply = new JSONObject(str);
					JSONArray keys = reply.getJSONArray("keys");
					JSONArray orderKeys = reply.getJSONArray("keys1");

					// 第二个分类
					for (int i = 0; i < keys.length(); i++) {
						String key = keys.get(i).toString();
						difficultyFilters.add(key);
					}
					// The second and third filter rows are built only once per selection cycle:
					// rebuildSecondRow and rebuildThirdRow are cleared here and set back to true
					// only by a click in the first row, so later page loads reuse the existing
					// buttons.
					if (!"1".equals(domXmlTool.getAttrData("in")) && rebuildSecondRow) {
						showTwo(difficultyFilters, ll_dif);
						isFirstTwo = false;
						rebuildSecondRow = false;
					}

					// 第三个分类

					for (int a = 0; a < orderKeys.length(); a++) {
						String label = orderKeys.get(a).toString();
						orderFilters.add(label);
					}
					if (!"1".equals(domXmlTool.getAttrData("in")) && rebuildThirdRow) {
						// 更新第三个分类列表
						showThree(orderFilters, ll_rcm);
						rebuildThirdRow = false;
						isFirstThree = false;
					}

					// 解析书籍列表
					
					JSONArray bookArray;
					// A non-empty "toatal" (set in onCreate) selects the "total" array once and is
					// then cleared. After that, the reply must contain an array keyed by the
					// current type ID.
					String totalFlag = domXmlTool.getAttrData("toatal");
					if (totalFlag == null || totalFlag.equals("")) {
						bookArray = reply.getJSONArray(book);
					} else {
						bookArray = reply.getJSONArray("total");
						domXmlTool.addAttrData("toatal", "");
					}
					
					// Each JSON object becomes a Book. A missing field throws JSONException, which
					// stops the loop, so the adapter is not updated for that reply.
					for (int j = 0; j < bookArray.length(); j++) {
						JSONObject item = bookArray.getJSONObject(j);
						Book book = new Book();

						book.setAddtime(item.getString("addTime"));
						book.setBookID(item.getString("bookID"));
						book.setBookImage(item.getString("bookImage"));

						book.setBookName(item.getString("bookName"));

						book.setBookTypeID(item.getString("bookTypeID"));

						book.setDescription(item.getString("description"));

						book.setDifficulty(item.getString("difficulty"));

						book.setBookMainTypeID(item.getString("bookMainTypeID"));
						book.setLessonCount(item.getString("lessonCount"));
						book.setInfomation(item.getString("infomation"));
						book.setPrice((float) item.getDouble("price"));
						book.setHasLock(item.getInt("hasLock"));
						book.setHasTeacher(item.getInt("hasTeacher"));
						book.setBackground(item.getString("background"));
						book.setSaleID(item.getString("saleid"));
						book.setUserID(domXmlTool.getAttrData("UserID"));
						// The local id joins the stored UserID, the bookTypeID and the bookID. For
						// example, "u1", "3" and "17" give "u1317".
						book.setId(domXmlTool.getAttrData("UserID")
								+ item.getString("bookTypeID")
								+ item.getString("bookID"));
						books.add(book);
					}
					// 调用适配器刷新数据
					bookAdapter.getData(books);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 搜索界面
	private class searchLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(FreeCourseActivity.this, SearchBookActivity.class);
			startActivity(intent);
		}
	}

}
