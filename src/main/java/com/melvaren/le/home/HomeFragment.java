/*
 * Builds the home tab: an advert pager, a bookshelf list loaded from BookDao for the current
 * UserID, and buttons that open the dictionary and opinion screens. When the user-first flag is
 * not "1" and the shelf comes back empty, three tasks run in a chain: a default book is fetched,
 * then its lessons, then its lesson images. After that the flag is set and the list is rebuilt. A
 * long press stores the row index and opens a dialog whose Cancel callback removes that book and
 * deletes its files. listBook and the adapter's AllBook list share the same positions, and row
 * clicks and the dialog rely on that.
 */
package com.melvaren.le.home;

import Extend.Ex.AsyncTaskEx;
import Extend.Ex.CustomDialog;
import Extend.Ex.ListViewEx;
import Extend.FileDelete;

import Global.Config;
import Global.Interfac;
import Global.Resolve;
import Global.Task.AdvertTask;
import Global.Task.DefaultBookTask;
import Global.Task.DownloadLessonImageTask;
import Global.Task.GetBookAllLessonTask;
import Global.adapter.ADAdapter;
import Global.adapter.MainBookListAdapter;

import Utils.AllBook;
import Utils.Lesson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.book.BookActivity;
import com.melvaren.le.dictionary.DictionaryActivity;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.tools.DOMXmlTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
	private ScrollView sl;
	private MyApplication g;
	private Config config;
	private LinearLayout new_main_dots;
	private Button title_bar_search, home_opinion;
	private RelativeLayout new_main_title;
	private ADAdapter adAdapter;
	private List<Book> listBook;
	private MainBookListAdapter adapter;
	private ListViewEx listviewEx;
	private AdvertTask advertTask;
	/**
	 * Position of the last long-pressed row, read later by the dialog callback as an index into
	 * listBook.
	 */
	private int bookIndex = 0;
	private CustomDialog dialog;
	protected ImageLoader imageLoader = null;
	private ViewPager adViewPager;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_new_main, container, false);
		initView();
		g = (MyApplication) getActivity().getApplicationContext();
		config = new Config(getActivity().getApplicationContext());
		title_bar_search.setVisibility(View.VISIBLE);
		title_bar_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						DictionaryActivity.class);
				startActivity(intent);
			}
		});
		
		home_opinion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),OpinionActivity.class);
				startActivity(intent);
			}
		});
		
		imageLoader = ImageLoader.getInstance();
		// 广告
		adAdapter = new ADAdapter(null);
		adViewPager.setAdapter(adAdapter);
		advertTask = new AdvertTask(config, getActivity()
				.getApplicationContext(), g, new_main_dots, adViewPager,
				adAdapter, "HomeADJson");
		// The advert request is the main path followed by "MainAD".
		advertTask
				.execute(Interfac.getMainPath() + "MainAD");
		// Only the advert result decides whether the title bar and scroll view are shown.
		advertTask.setPostExcute(new HomePostExcute());
		// 书列表
		adapter = new MainBookListAdapter(
				getActivity().getApplicationContext(), g, toAllBook());
		// listBook is still null here, so toAllBook returns an empty list. The adapter is rebuilt
		// just below, after initBook has loaded the shelf.
		listviewEx.setAdapter(adapter);
		initBook();
		adapter = new MainBookListAdapter(
				getActivity().getApplicationContext(), g, toAllBook());
		listviewEx.setAdapter(adapter);
		// num is 1 only when getUserFirst() returns exactly "1"; null or any other value gives 0.
		int num = "1".equals(config.getUserFirst()) ? 1 : 0;
		// The default-book chain runs only when the query returned a list that is not null but
		// empty, and the first-run flag is not set.
		if (listBook != null && num == 0 && listBook.size() == 0) {
			DefaultBookTask defaultBookTask = new DefaultBookTask(getActivity()
					.getApplicationContext(), 1);
			defaultBookTask.execute();
			defaultBookTask.setPostExcute(new AsyncTaskEx.PostExcute() {

				@Override
				public void Success(Object object) {
					// Queries the shelf again after the default book has been stored. The first
					// book of that result is the one whose lessons and images are fetched.
					listBook = new BookDao(getActivity()
							.getApplicationContext()).queryForType(config
							.getUserInfo("UserID"));
					GetBookAllLessonTask allLessonTask = new GetBookAllLessonTask(
							listBook.get(0), DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));
					allLessonTask.execute();
					allLessonTask.setPostExcute(new AsyncTaskEx.PostExcute() {

						@Override
						public void Success(Object object) {
							// Parses the lesson task's string result into lessons for the first
							// book's ID.
							List<Lesson> bookChapters = Resolve.bookChapters(
									(String) object, listBook.get(0).getBookID());

							String bookFilePath = Resolve.returnPath(
									listBook.get(0), DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));
							// Downloads the lesson images into the folder that Resolve.returnPath
							// computes for that book.
							DownloadLessonImageTask downloadLessonImageTask = new DownloadLessonImageTask(
									bookChapters, bookFilePath, null);
							downloadLessonImageTask.execute();
							downloadLessonImageTask.setPostExcute(new AsyncTaskEx.PostExcute() {

								@Override
								public void Success(Object object) {
									// The first-run flag is set only after the whole three-step
									// chain has succeeded. The list is then rebuilt from the
									// re-queried listBook.
									config.setUserFirst(1);
									adapter.initBookList(toAllBook());
								}

								@Override
								public void Fail() {
									Toast.makeText(getActivity()
											.getApplicationContext(), "网络连接错误",
											Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void Fail() {
						}

					});
				}

				@Override
				public void Fail() {
				}
			});
		}

		listviewEx.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is kept in a field because the dialog's callbacks run later and
				// receive no position.
				bookIndex = position;
				dialog.show();
				// Returning true consumes the long press, so an item click is not delivered for
				// the same touch.
				return true;
			}
		});

		listviewEx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This works because toAllBook builds exactly one row per book, in listBook order.
				Book bookType = listBook.get(position);
				Intent intent = new Intent(getActivity(),
						LessonExActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BookType", bookType);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}



	/**
	 * Replaces listBook with a new list from the DAO. Callers must rebuild the adapter afterwards
	 * for the change to show.
	 */
	public void initBook() {
		listBook = new BookDao(getActivity().getApplicationContext())
				.queryForType(config.getUserInfo("UserID"));
	}

	// 书架上的书转为列表适配器的条目（类型 0 为本地书）
	private List<AllBook> toAllBook() {
		// For example, three shelf books give three rows in the same order, and a null listBook
		// gives an empty list.
		List<AllBook> listAllBook = new ArrayList<AllBook>();
		if (listBook != null) {
			for (Book book : listBook) {
				AllBook allBook = new AllBook();
				allBook.setBookName(book.getBookName());
				allBook.setBookImage(book.getBookImage());
				allBook.setHasTeacher(book.getHasTeacher());
				allBook.setLessonCount(book.getLessonCount());
				allBook.setType(0);
				allBook.setTryType(0);
				listAllBook.add(allBook);
			}
		}
		return listAllBook;
	}

	private void initView() {
		sl = (ScrollView) view.findViewById(R.id.sl);
		adViewPager = (ViewPager) view.findViewById(R.id.main_ad);
		new_main_dots = (LinearLayout) view.findViewById(R.id.new_main_dots);
		listviewEx = (ListViewEx) view.findViewById(R.id.new_main_listview);
		title_bar_search = (Button) view.findViewById(R.id.home_word);
		home_opinion = (Button) view.findViewById(R.id.home_opinion);
		new_main_title = (RelativeLayout) view
				.findViewById(R.id.new_main_title);

		// The dialog is created once per view with an empty title, a delete warning and two
		// buttons.
		dialog = new CustomDialog(getActivity(),
				R.style.mystyle, R.layout.customdialog, "", "将删除书籍的学习记录，"
						+ "确定要删除吗?", "确定", "取消");
		dialog.setDialogClick(new CustomDialog.DialogClick() {

			@Override
			public void Confirm() {
				// The Confirm callback only closes the dialog.
				dialog.dismiss();
			}

			@Override
			public void Cancel() {
				// The book must be read before it is removed at bookIndex. It is then set to type
				// 0, its folder is removed through FileDelete, it is saved back through
				// createORupdata, and the list is rebuilt.
				Book bookType = listBook.get(bookIndex);
				listBook.remove(bookIndex);
				bookType.setType(0);
				String filePath = Resolve.returnPath(bookType, DOMXmlTool.getDocument(Interfac.filePath, Interfac.fileName));
				File root = new File(filePath);
				FileDelete.deleteAllFiles(root);
				new BookDao(getActivity().getApplicationContext())
						.createORupdata(bookType);
				adapter.initBookList(toAllBook());
				dialog.dismiss();
			}
		});

	}

	public void add_book(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BookActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both branches reload from the DAO. Clearing the old list first empties that object
		// before initBook assigns a new one.
		if (listBook == null) {
			initBook();
		} else {
			listBook.clear();
			initBook();
		}
		// The shelf is re-queried on every resume, so changes saved to BookDao while the user was
		// on another screen show up on return.
		adapter.initBookList(toAllBook());
	}

	private class HomePostExcute implements AsyncTaskEx.PostExcute {

		@Override
		public void Success(Object object) {
			new_main_title.setVisibility(View.VISIBLE);
			sl.setVisibility(View.VISIBLE);
		}

		@Override
		public void Fail() {
			// A failed advert load hides both the title bar and the whole scroll area, not only
			// the adverts.
			new_main_title.setVisibility(View.GONE);
			sl.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "网络连接不稳定，请重试", Toast.LENGTH_LONG)
					.show();
		}

	}
}
