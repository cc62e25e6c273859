/*
 * Shows a filterable, paged book catalogue tab. The ListView's header holds three rows of tappable
 * labels (main category, difficulty, ordering), built from server replies. loadCatalogue fetches
 * the category keys through BookNetWork and the first page through BookNetWor, which also builds
 * the difficulty and ordering rows and fills FindBookAdapter. The current filter triple lives in
 * book, bookTwo and bookThree; each label click changes one part, resets num to 1 and requests
 * page 1 through ListAsyTwo. Scrolling to the bottom and stopping requests the next page through
 * ListAsy, and some selection state is also written through Config.
 */
package com.melvaren.le.book;

import Extend.Ex.AsyncTaskEx;

import Global.Config;
import Global.Function;
import Global.Interfac;
import Global.JniFunc;
import Global.adapter.FindBookAdapter;

import com.galrator.beans.Book;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.activities.HomeSecondActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfStudyFragmentTwo extends Fragment implements OnScrollListener{
	private TextView title;//标题
	/**
	 * Label views of the category, difficulty and ordering rows; each array is replaced whenever
	 * its row is built, and the click handlers walk it to reset every label to the unselected
	 * look.
	 */
	private TextView[] tv,tvTwo,tvThree;
	private RelativeLayout ll_cls,ll_dif,ll_rcm;//分类、难度、推荐
	private ListView lv_self;//列表
	/**
	 * list and listToID are filled in the same loop, so index i of one pairs with index i of the
	 * other, and a category label's tag is that shared index.
	 */
	private List<String> list,orderFilters,difficultyFilters,listToID;
	private ImageButton btn_title_back;
	/**
	 * num is the page last requested: every label click sets it back to 1 and each load-more
	 * pre-increments it before building the URL, so the first scroll load asks for page 2.
	 */
	private int width,num = 1;
	MyApplication global = null;
	/**
	 * The three parts of the current filter; before every query a null or empty part is replaced
	 * by "total", "全部" or "最新" respectively.
	 */
	private String url,book,bookTwo,bookThree;
	private FindBookAdapter bookAdapter;
	private List<Book> books;
	/**
	 * While true, the next BookNetWor reply rebuilds that row; a build clears it and a category
	 * click sets it again.
	 */
	private boolean rebuildSecondRow=true,rebuildThirdRow=true;
	private ImageView title_bar_search;
	private ImageView foot_iv;
	private TextView foot_tv;
	private Config con;
	private boolean isbottom = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framgne_selfstudy, null, false);
		
		DisplayMetrics dm = new DisplayMetrics();   
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);   
		width = dm.widthPixels;
		global = (MyApplication) getActivity().getApplication();
		con = new Config(getActivity());
		// Marks the first catalogue load, so that BookNetWor reads the reply's "total" array once
		// and then clears this value.
		con.setUserInfo("toatal","toatal");
		initView(view);
		// loadCatalogue runs here only if the tab is already visible when the view is created.
		// Otherwise setUserVisibleHint triggers it later.
		if (getUserVisibleHint()){
			loadCatalogue();
		}
		
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false until the view exists, so a hint that arrives before onCreateView
		// does nothing here and onCreateView performs the load instead.
		if (isVisibleToUser && isVisible()) {
			loadCatalogue();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	private void loadCatalogue(){
		if (!Function.isNetworkConnected(getActivity())) {
			Function.networkNotConnected(getActivity());
		}else {
			/*** 课程类型各分类关键字获取  ***/
			url = Interfac.getAllCourseType() ;
			taskAsy(url);
			
			// Resets "in" to empty so that BookNetWor's checks for "1" pass and the difficulty and
			// ordering rows can be built from this reply.
			con.setUserInfo("in", "");
			con.setUserInfo("pos", "0");
			con.setUserInfo("posi", "0");
			
			/*** 首次进入发送请求数据             ***/
			if(book==null || "".equals(book)){
				book = "total";
			}
			if(bookTwo == null || "".equals(bookTwo)){
				bookTwo = "全部";
			}
			if(bookThree == null || "".equals(bookThree)){
				bookThree = "最新";
			}
			// With no filter chosen yet the plain query is "total|全部|最新"; it is encrypted by
			// JniFunc and sent for page 1 with 10 items per page.
			String query = book+"|"+bookTwo+"|"+bookThree;//前台拼接的字符串
			String encryptedQuery = new JniFunc().EncryptInPara(query);//加密后的接口参数
			url = Interfac.getBookTypePath()+Interfac.getInfo()+encryptedQuery
					+ "&pageIndex=" + 1 + "&pageSize=" + 10;	
			taskAsygri(url,lv_self);
		}
	}
	/******** 初始化功能  *******/
	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title_bar_text);
		title.setText(R.string.selfstudy);//title
		
		btn_title_back = (ImageButton) view.findViewById(R.id.btn_title_bar_back);
		btn_title_back.setVisibility(View.GONE);
		
		title_bar_search = (ImageView) view.findViewById(R.id.title_bar_search);
		title_bar_search.setVisibility(View.VISIBLE);
		
		// The filter rows live in the list header and the loading indicator in the footer, so both
		// scroll with the list and count toward totalItemCount in onScroll.
		LinearLayout head = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.classification_two, null);//加载head布局
		LinearLayout foot = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.footview_selfstudy, null);//加载foot布局
		lv_self = (ListView) view.findViewById(R.id.lv_self);
		lv_self.addHeaderView(head);
		lv_self.addFooterView(foot);
		
		foot_iv = (ImageView) view.findViewById(R.id.foot_iv);
		foot_tv = (TextView) view.findViewById(R.id.foot_tv);
		
		ll_cls = (RelativeLayout) view.findViewById(R.id.classification);
		ll_dif = (RelativeLayout) view.findViewById(R.id.difficult);
		ll_rcm = (RelativeLayout) view.findViewById(R.id.recommand);
		
		bookAdapter  = new FindBookAdapter(getActivity());
		lv_self.setAdapter(bookAdapter);
		
		lv_self.setOnScrollListener(this);
		
		title_bar_search.setOnClickListener(new searchLis());
	}

	private void setContentView(RelativeLayout ll) {
	}
	/******** 接口  *******/
	public class BookNetWork implements NetWorkInterface {

		@Override
		public void result(Object result) {
			// The reply is taken as a JSON object whose "keys" array names further members, each
			// holding a bookMainType label and a bookMainTypeID.
			String str = (String) result;
			
			try {
				if (result != null) {
					/***        处理数据             ***/
					JSONObject reply = new JSONObject(str);
					JSONArray keys = reply.getJSONArray("keys");
					list =new ArrayList<String>();
					listToID =new ArrayList<String>();
					for(int i = 0; i < keys.length(); i++){
						String key = keys.get(i).toString();
						JSONObject item = reply.getJSONObject(key);
						String bookMainType = item.get("bookMainType").toString();
						String bookMainTypeID = item.get("bookMainTypeID").toString();
						list.add(bookMainType);
						listToID.add(bookMainTypeID);
					}
					/***     显示大布局分类      ***/	
					show(list,ll_cls);
					// After the first build, show highlights the label at tagOne instead of always
					// the first one.
					isFirstOne = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public class BookNetWor implements NetWorkInterfac {
		/**
		 * Reads the "in", "toatal" and "UserID" values through its own Config instance rather than
		 * the fragment's.
		 */
		private Config con = new Config(getActivity());
		@Override
		public void result(Object result) {


			// The filter lists and books are replaced, not appended to, so each reply describes a
			// complete first page for the adapter.
			difficultyFilters = new ArrayList<String>();
			orderFilters = new ArrayList<String>();
			String str = (String) result;
			books = new ArrayList<Book>();
			try {
				if (result != null) {
					JSONObject reply = new JSONObject(str);
					JSONArray ob = reply.getJSONArray("keys");
					JSONArray orderKeys = reply.getJSONArray("keys1");
					for(int i = 0; i < ob.length(); i++){
						String key = ob.get(i).toString();
						difficultyFilters.add(key);
					}
					// The difficulty row is built from "keys" only when the stored "in" is not "1"
					// and rebuildSecondRow is set; otherwise the labels already shown stay in
					// place.
					if (!"1".equals(con.getUserInfo("in"))&& rebuildSecondRow) {
						
						showTwo(difficultyFilters,ll_dif);
						isFirstTwo = false;
						rebuildSecondRow=false;
					}
					
					for(int a = 0; a < orderKeys.length(); a++){
						String label = orderKeys.get(a).toString();
						orderFilters.add(label);
					}
					if (!"1".equals(con.getUserInfo("in"))&& rebuildThirdRow) {
						showThree(orderFilters,ll_rcm);
						rebuildThirdRow=false;
						isFirstThree = false;
					}
					// The first reply after onCreateView reads the "total" array and clears the
					// flag; later replies read the array whose key equals the current book value,
					// such as a main type id chosen in show.
					String totalFlag = con.getUserInfo("toatal");
					if ((totalFlag!=null) && (!totalFlag.equals(""))){
						
						ob = reply.getJSONArray("total");
						con.setUserInfo("toatal", "");
					} else {
						ob = reply.getJSONArray(book);
					}
				
					
					// Each entry must carry every field read below; a missing one throws
					// JSONException, which is caught below, leaving the adapter unchanged for this
					// reply.
					for(int j = 0; j < ob.length(); j++){
						JSONObject item = ob.getJSONObject(j);
						Book book = new Book();
								book.setAddtime(item.getString("addTime"));
								book.setBookID(item.getString("bookID"));
								book.setBookImage(item.getString("bookImage"));
								book.setBookName(item.getString("bookName"));
								book.setBookTypeID(item.getString("bookTypeID"));
								book.setDescription(item.getString("description"));
								book.setDifficulty(item.getString("difficulty"));///难度
								book.setBookMainTypeID(item.getString("bookMainTypeID"));
								book.setLessonCount(item.getString("lessonCount"));///课时数量
									book.setInfomation(item.getString("infomation"));
									book.setPrice((float)item.getDouble("price"));
									book.setHasLock(item.getInt("hasLock"));
									book.setHasTeacher(item.getInt("hasTeacher"));//是否有老师
									book.setBackground(item.getString("background"));//背景地址
									book.setSaleID(item.getString("saleid"));//saleid
									book.setUserID(con.getUserInfo("UserID"));//userid
									// The id joins UserID, bookMainTypeID, bookTypeID and bookID
									// with no separator, e.g. "u1", "3", "7" and "42" give
									// "u13742".
									book.setId(con.getUserInfo("UserID")+item.getString("bookMainTypeID")+item.getString("bookTypeID")+item.getString("bookID"));
								   	books.add(book);
					}
				
					bookAdapter.getData(books);//获得数据
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void taskAsy(String url) {
		
		// FindBookAsy hands the reply to BookNetWork, which builds the category row.
		FindBookAsy task = new FindBookAsy(new BookNetWork());
		task.execute(url);
		task.setPostExcute(new AsyncTaskEx.PostExcute() {
			@Override
			public void Success(Object object) {

			}

			@Override
			public void Fail() {
				// The callback can arrive after the fragment has left its activity; returning
				// early avoids building a Toast without a context.
				if (getActivity() == null) return;
				boolean connected = Function.isNetworkConnected(getActivity());
				if(connected){
					Toast.makeText(getActivity(), "网络不稳定，请重试", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	public void taskAsygri(String url,ListView lv) {
		
		// FindBookAsyGride hands the reply to BookNetWor, which builds the other two rows and
		// fills the list; the lv argument is not used here.
		FindBookAsyGride task = new FindBookAsyGride(new BookNetWor(),getActivity());
		task.execute(url);
		task.setPostExcute(new AsyncTaskEx.PostExcute() {
			@Override
			public void Success(Object object) {

			}

			@Override
			public void Fail() {
				if (getActivity() == null) return;
				boolean connected = Function.isNetworkConnected(getActivity());
				if(connected){
					Toast.makeText(getActivity(), "网络连接无稳定，请重试", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/********** 显示大布局分类  ********/
	public void show(List<String> list,RelativeLayout ll) {

		tv = new TextView[list.size()];

		// Labels are laid out four per row: j counts rows and starts at -1 so that i = 0 moves it
		// to row 0, and i % 4 picks the column; for example i = 5 lands in row 1, column 1.
		int j = -1;
		for (int i = 0; i <= tv.length - 1; i++) {

			tv[i] = new TextView(global);
			tv[i].setId(2000 + i);
			tv[i].setGravity(Gravity.CENTER);
			tv[i].setTag(i);
			tv[i].setText(list.get(i));
			tv[i].setTextColor(getResources().getColor(R.color.black));
			tv[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_26));
			tv[i].setBackgroundColor(Color.WHITE);

			// The highlight is applied inside the loop, so tv[tagOne] is only styled once the loop
			// has created it; the null check skips earlier iterations and the length check skips a
			// tag beyond a shorter new list.
			if (isFirstOne) {
				tv[0].setBackgroundResource(R.drawable.shap);
				tv[0].setTextColor(Color.WHITE);
			} else if(tagOne < tv.length && tv[tagOne]!=null) {
				tv[tagOne].setBackgroundResource(R.drawable.shap);
				tv[tagOne].setTextColor(Color.WHITE);
			}
			
			// Each label is a quarter of the screen width minus dimen_80; if width were 1080 and
			// dimen_80 resolved to 80px, each label would be (1080 - 80) / 4 = 250px wide.
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(width-(int)this.getResources().getDimension(R.dimen.dimen_80))/4, 
					(int)this.getResources().getDimension(R.dimen.dimen_60));
			
			if (i % 4 == 0) {
				j++;
			}			 
			// Column offset is (width - dimen_120) / 4 + dimen_20 per column, and the row offset
			// grows by dimen_70 per row below a dimen_20 top margin.
			btParams.leftMargin =((width-(int)this.getResources().getDimension(R.dimen.dimen_120))/4+
					(int)this.getResources().getDimension(R.dimen.dimen_20))*(i%4);
			btParams.topMargin = (int)this.getResources().getDimension(R.dimen.dimen_20) +
					(int)this.getResources().getDimension(R.dimen.dimen_70) * j;
			btParams.bottomMargin = (int)this.getResources().getDimension(R.dimen.dimen_20);
			ll.addView(tv[i],btParams);
		}
		setContentView(ll);
		for (int k = 0; k <= tv.length - 1; k++) {	
			tv[k].setTag(k);	
			tv[k].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				
					// Every label is first reset to white with black text so that only the tapped
					// one keeps the selected look.
					for (int i = 0; i < tv.length; i++) {
						tv[i].setBackgroundColor(Color.WHITE);
						tv[i].setTextColor(Color.BLACK);
					}
					num = 1;
					TextView btn = (TextView) v;
					btn.setBackgroundResource(R.drawable.shap);
					btn.setTextColor(Color.WHITE);
					
					tagOne=(Integer) btn.getTag();
					// The tag set when the row was built indexes listToID, giving the server id
					// that matches the tapped label.
					String mainTypeId = listToID.get(tagOne);//获取position 前台传过来的参数
					if(bookTwo == null || "".equals(bookTwo)){
						bookTwo = "全部";
					}
					if(bookThree == null || "".equals(bookThree)){
						bookThree = "最新";
					}
					String query = mainTypeId+"|"+bookTwo+"|"+bookThree;//前台拼接的字符串
					String encryptedQuery = new JniFunc().EncryptInPara(query);//加密后的接口参数
					url = Interfac.getBookTypePath()+Interfac.getInfo()+encryptedQuery
							+ "&pageIndex=" + 1 + "&pageSize=" + 10;		
					
					// The host activity must be a HomeSecondActivity or this cast throws;
					// ListAsyTwo receives the adapter and footer views to show page 1 of the new
					// category.
					new ListAsyTwo((HomeSecondActivity)getActivity(),lv_self,mainTypeId,bookAdapter,foot_iv,foot_tv).execute(url);
					con.setUserInfo("bookMainType", mainTypeId);
					// book takes the id back from Config, so the load-more query and the other
					// rows' clicks filter by the newly chosen category.
					book=con.getUserInfo("bookMainType");
				
					// Setting both flags lets the next BookNetWor reply rebuild the difficulty and
					// ordering rows for the new category.
					rebuildSecondRow = true;
					rebuildThirdRow = true;
				}
			});
		}
	}

	
	/********** 初始化显示大布局分类第二层  *****/
	public void showTwo(List<String> list,RelativeLayout ll) {

		tvTwo = new TextView[list.size()];
	
		int j = -1;
		for (int i = 0; i <= tvTwo.length - 1; i++) {
			tvTwo[i] = new TextView(global);
			tvTwo[i].setId(2000 + i);
			tvTwo[i].setText(list.get(i));
			tvTwo[i].setTextColor(Color.BLACK);
			tvTwo[i].setGravity(Gravity.CENTER);
			tvTwo[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_26));
			tvTwo[i].setTag(i);
			tvTwo[i].setBackgroundColor(Color.WHITE);
			
		if (isFirstTwo) {
			tvTwo[0].setBackgroundResource(R.drawable.shap);
			tvTwo[0].setTextColor(Color.WHITE);
			
		} else if(tagTwo < tvTwo.length && tvTwo[tagTwo]!=null) {
				tvTwo[tagTwo].setBackgroundResource(R.drawable.shap);
				tvTwo[tagTwo].setTextColor(Color.WHITE);
			}//设置为默认选中状态
			
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(width-(int)this.getResources().getDimension(R.dimen.dimen_100))/4, 
					(int)this.getResources().getDimension(R.dimen.dimen_60));
			
			if (i % 4 == 0) {
				j++;
			}			 
			btParams.leftMargin =((width-(int)this.getResources().getDimension(R.dimen.dimen_120))/4+
					(int)this.getResources().getDimension(R.dimen.dimen_20))*(i%4);
			btParams.topMargin = (int)this.getResources().getDimension(R.dimen.dimen_20) +
					(int)this.getResources().getDimension(R.dimen.dimen_70) * j;
			btParams.bottomMargin = (int)this.getResources().getDimension(R.dimen.dimen_20);//设置布局

			ll.addView(tvTwo[i],btParams);
		}
		setContentView(ll);//显示控件
		
		/*** 大布局分类第二层  ***/
		for (int k = 0; k <= tvTwo.length - 1; k++) {
			
			tvTwo[k].setTag(k);
		
			tvTwo[k].setOnClickListener(new OnClickListener() {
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
					
					tagTwo=(Integer) btn.getTag();
					// The chosen position is stored under "index" and the label under "nan"; the
					// query uses the label directly, and bookTwo is updated only after the request
					// has started.
					String index = String.valueOf(tagTwo);
					con.setUserInfo("index", index);
					if(book==null || "".equals(book)){
						book = "total";
					}
					if(bookThree == null || "".equals(bookThree)){
						bookThree = "最新";
					}
					// Example: with the category still "total" and the ordering "最新", tapping the
					// third difficulty label sends "total|" plus difficultyFilters.get(2) plus
					// "|最新".
					String query = book+"|"+difficultyFilters.get(tagTwo)+"|"+bookThree;//前台拼接的字符串
					///*******   加密接口    ********/
					String encryptedQuery = new JniFunc().EncryptInPara(query);//加密后的接口参数
					url = Interfac.getBookTypePath()+Interfac.getInfo()+encryptedQuery
							+ "&pageIndex=" + 1 + "&pageSize=" + 10;				
					/***     显示listview列表            ***/
					new ListAsyTwo((HomeSecondActivity)getActivity(),lv_self,book,bookAdapter,foot_iv,foot_tv).execute(url);
					con.setUserInfo("nan", difficultyFilters.get(tagTwo));
					bookTwo=difficultyFilters.get(tagTwo);
				}
			});
		}
	}
	
/********** 初始化显示大布局分类第三层   ******/
public void showThree(List<String> list,RelativeLayout ll) {
	
	tvThree = new TextView[list.size()];

	// Uses the same four-per-row grid as the category row, but with width reduced by dimen_100
	// instead of dimen_80 for each label.
	int j = -1;
	for (int i = 0; i <= tvThree.length - 1; i++) {
	
		tvThree[i] = new TextView(global);
		tvThree[i].setId(2000 + i);
		tvThree[i].setText(list.get(i));
		tvThree[i].setTextColor(Color.BLACK);
		tvThree[i].setGravity(Gravity.CENTER);
		tvThree[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_26));
		tvThree[i].setTag(i);
		tvThree[i].setBackgroundColor(Color.WHITE);
// 根据标记  设置控件的显示及选中状态，默认第一个
		if (isFirstThree) {
			tvThree[0].setBackgroundResource(R.drawable.shap);
			tvThree[0].setTextColor(Color.WHITE);
			
		}else if(tagThree < tvThree.length && tvThree[tagThree]!=null){
			tvThree[tagThree].setBackgroundResource(R.drawable.shap);
			tvThree[tagThree].setTextColor(Color.WHITE);
		}	
		
		RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
				(width-(int)this.getResources().getDimension(R.dimen.dimen_100))/4, 
				(int)this.getResources().getDimension(R.dimen.dimen_60));
		
		if (i % 4 == 0) {
			j++;
		}			 
		btParams.leftMargin =((width-(int)this.getResources().getDimension(R.dimen.dimen_120))/4+
				(int)this.getResources().getDimension(R.dimen.dimen_20))*(i%4);
		btParams.topMargin = (int)this.getResources().getDimension(R.dimen.dimen_20) +
				(int)this.getResources().getDimension(R.dimen.dimen_70) * j;
		btParams.bottomMargin = (int)this.getResources().getDimension(R.dimen.dimen_20);//设置布局

		ll.addView(tvThree[i],btParams);
	}
	setContentView(ll);//显示控件
	
	/*** 大布局分类第三层  ***/
	for (int k = 0; k <= tvThree.length - 1; k++) {
		
		tvThree[k].setTag(k);
	
		tvThree[k].setOnClickListener(new OnClickListener() {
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
				
				tagThree=(Integer) btn.getTag();
				String index = String.valueOf(tagThree);
				// Writes the ordering position to the same "index" key the difficulty row uses, so
				// the stored value is whichever row was tapped last.
				con.setUserInfo("index", index);
				if(book==null || "".equals(book)){
					book = "total";
				}
				if(bookTwo == null || "".equals(bookTwo)){
					bookTwo = "全部";
				}
				// The query keeps the current category and difficulty and swaps in the tapped
				// ordering label; bookThree is updated only after the request starts.
				String query = book+"|"+bookTwo+"|"+orderFilters.get(tagThree);//前台拼接的字符串
				String encryptedQuery = new JniFunc().EncryptInPara(query);//加密后的接口参数
				url = Interfac.getBookTypePath()+Interfac.getInfo()+encryptedQuery
						+ "&pageIndex=" + 1 + "&pageSize=" + 10;
			
				/***     显示listview列表            ***/
				new ListAsyTwo((HomeSecondActivity)getActivity(),lv_self,book,bookAdapter,foot_iv,foot_tv).execute(url);
				bookThree=orderFilters.get(tagThree);
			}
		});
	}
}
private class searchLis implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Opens SearchBookActivity; nothing is passed in the Intent.
			intent.setClass(getActivity(), SearchBookActivity.class);
			startActivity(intent);
		}
}
/**
 * Index of the selected label in each row, kept across rebuilds so the same position stays
 * highlighted; each starts at 0.
 */
private int tagOne = 0;
private int tagTwo = 0;
private int tagThree = 0;
/**
 * True until the matching row is first built, which forces the first label to be shown as
 * selected.
 */
private boolean isFirstOne = true;
private boolean isFirstTwo = true;
private boolean isFirstThree = true;
//***********************加载更多**************************//
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer indicator is shown on every scroll state change, not only when another page
		// is requested.
		foot_iv.setVisibility(View.VISIBLE);
		foot_tv.setVisibility(View.VISIBLE);
		// isbottom comes from the latest onScroll call, so a new page is requested only when the
		// list stops with its last item, the footer, in view.
		if (isbottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				
		///******* 加密借口   *******/
				if(book==null || "".equals(book)){
					book = "total";
				}
				if(bookTwo == null || "".equals(bookTwo)){
					bookTwo = "全部";
				}
				if(bookThree == null || "".equals(bookThree)){
					bookThree = "最新";
				}
				String query = book+"|"+bookTwo+"|"+bookThree;//前台拼接的字符串
				String encryptedQuery = new JniFunc().EncryptInPara(query);//加密后的接口参数
				// The pre-increment raises num before it is used: after a filter click sets num to
				// 1, the first scroll-end load asks for page 2, then 3.
				url = Interfac.getBookTypePath()+Interfac.getInfo()+encryptedQuery
						+ "&pageIndex=" + ++num + "&pageSize=" + 10;				
				// ListAsy receives the same adapter and footer views as ListAsyTwo so it can add
				// the next page to what is already shown.
				new ListAsy((HomeSecondActivity)getActivity(),lv_self,book,bookAdapter,foot_iv,foot_tv).execute(url);
			}
		
		}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The sum of first visible index and visible count equals totalItemCount, which includes
		// header and footer, only when the last row is on screen, e.g. 8 + 4 == 12.
		isbottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
	}

}
