/*
 * Shows one book's details and lesson list and lets the user buy or add the book. onCreate reads
 * the Book and jumpType from the launching intent and fetches the book's lessons in a background
 * task. When the task succeeds it fills the views and sets the action label to one of three texts.
 * The click handler on the progress bar branches on that label text, so the label doubles as the
 * screen's state. Adding downloads lesson images, saves the book through BookDao and returns to
 * HomeSecondActivity. onRestart runs the add flow on its own when the shared XML document holds a
 * success value of 9000.
 */
package com.melvaren.le.book;

import Extend.DateUtil;
import Extend.Ex.ActivityEx;
import Extend.Ex.AsyncTaskEx;
import Extend.Ex.ListViewEx;
import Extend.Ex.LoadingHUD;

import Global.Interfac;
import Global.Resolve;
import Global.Task.DownloadLessonImageTask;
import Global.Task.GetBookAllLessonTask;
import Global.adapter.BookDetailsAdapter;

import Utils.Lesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galrator.beans.Book;
import com.galrator.dao.BookDao;
import com.melvaren.le.R;
import com.melvaren.le.activities.HomeSecondActivity;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.lesson.LessonExActivity;
import com.melvaren.le.pay.PayDemoActivity;
import com.melvaren.le.tools.DOMXmlTool;
import com.melvaren.le.tools.ModifyStatus;

import java.util.Date;
import java.util.List;

public class BookDetailsActivity extends ActivityEx {
	
	private TextView book_details , book_details_bookName , book_details_description , book_details_difficulty , book_checkpoint, book_details_price, title_bar_text , addORpay;
	private ImageView book_details_image ,bookimage_loading;
	private ListViewEx listViewEx;	
	private ScrollView scrollView;
	private DOMXmlTool domXmlTool;
	private List<Lesson> bookChapters;
	private Book bookType;
	private String bookFilePath, jumpType;
	private LinearLayout book_details_price_ll;
	private ProgressBar progressBar;
	private RelativeLayout add_book;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_details);

		//侵入式状态栏
		ModifyStatus.modifyStatusBar(this);
		// Registers this screen in the shared static list so the add-success path can finish it
		// together with the other registered screens.
		HomeSecondActivity.listActivity.add(this);
		// Must be loaded before Resolve.returnPath and the lesson task, because both take this
		// document.
		domXmlTool = DOMXmlTool.getDocument(Interfac.filePath,Interfac.fileName);
		Init();
		// Binds the view fields; it has to run before the task callback or the click listener
		// touches any of them.
		initData();
		title_bar_text.setText("课程详情");
		
		imageLoader = ImageLoader.getInstance();
		Intent intent  = getIntent();
		bookType = (Book) intent.getSerializableExtra("BookType");
		jumpType = intent.getStringExtra("jumpType");
	
		bookFilePath = Resolve.returnPath(bookType, domXmlTool);
		
		//获取一本书所有的课程,解析
 
		LoadingHUD.showLoadingMessage(BookDetailsActivity.this, null, true);
		
		// Success receives the raw response as a String, and Resolve.bookChapters turns it into
		// lessons for this book's ID; a null list is reported with the same network-error toast as
		// Fail.
		GetBookAllLessonTask task = new GetBookAllLessonTask(bookType,domXmlTool);
		task.execute();
		task.setPostExcute(new AsyncTaskEx.PostExcute(){

			@Override
			public void Success(Object object) {
				
				LoadingHUD.dismiss();
			
				bookChapters = Resolve.bookChapters((String) object, bookType.getBookID());
				if (bookChapters != null) {
					System.out.println(bookChapters.get(0).getLessonType());

					// The range equals the lesson count, matching the chapter list later handed to
					// DownloadLessonImageTask together with this same bar; with 12 lessons the bar
					// spans 0 to 12.
					progressBar.setMax(bookChapters.size());

					book_checkpoint.setText("已发布" + bookChapters.size() + "个课程");
					listViewEx.setAdapter(new BookDetailsAdapter(getApplicationContext(), bookChapters));
					scrollView.setVisibility(View.VISIBLE);
			
					add_book.setVisibility(View.VISIBLE);
					imageLoader.displayImage(bookType.getBookImage(), book_details_image,MyApplication.initDisplayBookImageOption());
					book_details_bookName.setText(bookType.getBookName());
					book_details_difficulty.setText(bookType.getDifficulty());
					book_details_description.setText(bookType.getDescription());
					book_details.setText(bookType.getInfomation());
					
					
					
						// The price picks the label. Free books hide the price row and show 已添加
						// when jumpType is "1", or 添加课程 otherwise. Priced books show the price and
						// 购买课程. The click handler compares against these exact strings, so any
						// change here must be made there too.
						if (bookType.getPrice() == 0) {

							book_details_price_ll.setVisibility(View.GONE);
						
								if (jumpType.equals("1")) {
									addORpay.setText("已添加");
								}else {
									addORpay.setText("添加课程");
								}
							
						
						}else {
							book_details_price_ll.setVisibility(View.VISIBLE);
							// The empty-string prefix turns the float price into text; a price of
							// 19.9f shows as 19.9.
							book_details_price.setText(""+bookType.getPrice());

							addORpay.setText("购买课程");

						}
					
					
				}else {
						Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG).show();
				}
				
			}

			@Override
			public void Fail() {
				LoadingHUD.dismiss();
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG).show();
			}
			
		});
		
		// The progress bar serves as the add/buy button, and what a click does depends only on the
		// current label text.
		progressBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("购买课程".equals(addORpay.getText().toString())) {
				
					// Passes the book's name, description, sale ID, price and ID to
					// PayDemoActivity under fixed bundle keys.
					Intent intent = new Intent(BookDetailsActivity.this,PayDemoActivity.class);
				
					Bundle bundle=new Bundle();   
					String BookID = bookType.getBookID();
					String Bookprice = String.valueOf(bookType.getPrice());
					String subject = bookType.getBookName();
					String body = bookType.getDescription();
					String saleID = bookType.getSaleID();
					
					bundle.putString("subject", subject); 
					bundle.putString("body", body);
					bundle.putString("saleTypeID", saleID);
					bundle.putString("truePrice", Bookprice);
					bundle.putString("BookID", BookID);
					intent.putExtras(bundle);
					
					startActivity(intent);
					
				}else if ("已添加".equals(addORpay.getText().toString())) {
					
				}else {
					
					//将bookType的背景图片加载上去
					imageLoader.displayImage(bookType.getBackground(), bookimage_loading,MyApplication.initDisplayBookImageOption());
					
					// Downloads images for every loaded lesson into the book's file path, handing
					// the task the bar whose range was set to the lesson count.
					DownloadLessonImageTask downloadTask = new DownloadLessonImageTask(bookChapters, bookFilePath, progressBar);
					downloadTask.execute();
					downloadTask.setPostExcute(new AsyncTaskEx.PostExcute() {
						
						@Override
						public void Success(Object object) {

							// Marks the book as added by stamping the current time, type 1 and the
							// lesson count, then stores it through BookDao.
							bookType.setTime(DateUtil.getDateTime(new Date()));
							bookType.setType(1);
							bookType.setLessonCount(""+bookChapters.size());
							new BookDao(getApplicationContext()).createORupdata(bookType);
							
							addORpay.setText("已添加");
							
							// Opens HomeSecondActivity with fragmentID 1, then finishes every
							// registered activity, this one included, since onCreate added it to
							// the list.
							Intent intent = new Intent(BookDetailsActivity.this,HomeSecondActivity.class);
							intent.putExtra("fragmentID",1);
							startActivity(intent);
							
							for(Activity a:HomeSecondActivity.listActivity) {
								a.finish();
							}
						}
						
						@Override
						public void Fail() {
							Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG).show();
						}
					});
					
				}
			}
		});
	}
	/**
	 * All four callbacks are empty, so attaching this listener leaves image loading unchanged.
	 */
	class Loading implements ImageLoadingListener{
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
	
	/**
	 * Only looks up views; their text and visibility are set later in the lesson task's Success
	 * callback.
	 */
	private void initData() {
		book_details = (TextView) findViewById(R.id.book_details);
		book_details_bookName = (TextView) findViewById(R.id.book_details_bookName);
		book_details_description = (TextView) findViewById(R.id.book_details_description);
		book_details_difficulty = (TextView) findViewById(R.id.book_details_difficulty);
		book_details_image = (ImageView) findViewById(R.id.book_details_image);
		book_checkpoint = (TextView) findViewById(R.id.book_checkpoint);
		listViewEx = (ListViewEx) findViewById(R.id.book_details_listview);
		scrollView = (ScrollView) findViewById(R.id.book_details_scrollview);

		add_book = (RelativeLayout) findViewById(R.id.add_book);

		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		
		book_details_price = (TextView) findViewById(R.id.book_details_price);
		book_details_price_ll = (LinearLayout) findViewById(R.id.book_details_price_ll);
		addORpay = (TextView) findViewById(R.id.addORpay_book);
		progressBar = (ProgressBar) findViewById(R.id.add_progressbar);
		
		bookimage_loading = (ImageView) findViewById(R.id.bookimage_loading);
	}

	@Override
	protected void onRestart() {
        // When the screen is returned to and the document's success value is "9000", the add flow
        // starts without a click; any other value leaves the screen unchanged.
        if (domXmlTool.getAttrData("success").equals("9000")){
        	
    	 	addORpay.setText("添加课程");
    		imageLoader.displayImage(bookType.getBackground(), bookimage_loading,MyApplication.initDisplayBookImageOption());
			
			// Uses the bookChapters and bookFilePath values set during onCreate.
			DownloadLessonImageTask downloadTask = new DownloadLessonImageTask(bookChapters, bookFilePath, progressBar);
			downloadTask.execute();
			downloadTask.setPostExcute(new AsyncTaskEx.PostExcute() {
				
				@Override
				public void Success(Object object) {
					bookType.setTime(DateUtil.getDateTime(new Date()));
					bookType.setType(1);
					new BookDao(getApplicationContext()).createORupdata(bookType);
					// Clearing the value stops the next onRestart from starting the download
					// again.
					domXmlTool.addAttrData("success", "");
					
					// On this path success opens LessonExActivity for this book with type 0 and
					// closes only this screen.
					Intent intent = new Intent(BookDetailsActivity.this,LessonExActivity.class);
					intent.putExtra("type", 0);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BookType", bookType);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				
				@Override
				public void Fail() {
					Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG).show();
				}
			});
		}
		super.onRestart();
	}
	




}
