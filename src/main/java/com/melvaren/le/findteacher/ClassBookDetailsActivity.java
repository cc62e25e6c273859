/*
 * Shows the details and published lessons of one class passed in through the launching intent.
 * onCreate binds the views, shows a loading HUD and starts GetClassLessonTask with that class and
 * the inherited config. Its success callback parses the response with Resolve.classBookChapters.
 * When parsing gives a list, the callback fills the lesson list, progress bar, text fields, cover
 * image and price row. A failed task or an unparsable response only shows a network-error toast.
 */
package com.melvaren.le.findteacher;

import Extend.Ex.ActivityEx;
import Extend.Ex.AsyncTaskEx;
import Extend.Ex.ListViewEx;
import Extend.Ex.LoadingHUD;

import Global.Resolve;
import Global.Task.GetClassLessonTask;
import Global.adapter.ClassBookDetailsAdapter;

import Utils.ClassLessonUtil;
import Utils.ClassTypeUtil;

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
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

import java.util.List;

public class ClassBookDetailsActivity extends ActivityEx {

	private TextView title_bar_text, class_book_details_bookName,
			class_book_details_description, class_book_details_difficulty,
			class_book_checkpoint, class_book_details_price, addORpay,class_book_details;
	private ImageView book_details_image;
	private ImageLoader imageLoader;
	private RelativeLayout add_book;

	private LinearLayout class_book_details_price_ll;
	private ListViewEx listViewEx;
	private ScrollView scrollView;
	private ProgressBar progressBar;
	/**
	 * Both are set in onCreate: classTypeUtil from the intent extra, and classLessonUtils by the
	 * task's success callback.
	 */
	List<ClassLessonUtil> classLessonUtils;
	ClassTypeUtil classTypeUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_book_details);
		Init();
		initData();
		// Runs after initData because title_bar_text is only assigned there; setting the text
		// earlier would dereference a null field.
		title_bar_text.setText("班级详情");
		imageLoader = ImageLoader.getInstance();

		// The launcher must store a ClassTypeUtil under the key "classTypeUtil". If the extra is
		// missing, the success callback throws when it calls getClassID.
		classTypeUtil = (ClassTypeUtil) getIntent().getSerializableExtra("classTypeUtil");
		// Both Success and Fail dismiss this HUD, so every finished task clears it.
		LoadingHUD.showLoadingMessage(this, null, true);
		GetClassLessonTask classLessonTack = new GetClassLessonTask(
				classTypeUtil, config);
		classLessonTack.execute();
		classLessonTack.setPostExcute(new AsyncTaskEx.PostExcute() {
			@Override
			public void Success(Object result) {
				LoadingHUD.dismiss();
				// The parse needs both the raw response text and the class ID. A null result means
				// the response was unusable and falls through to the error toast below.
				classLessonUtils = Resolve.classBookChapters((String) result,
						classTypeUtil.getClassID());
				if (classLessonUtils != null) {
					// The progress maximum and the label both come from the lesson count. For
					// example, 12 lessons give a maximum of 12 and the label "已发布12个关卡". No
					// progress value is set here.
					progressBar.setMax(classLessonUtils.size());
					class_book_checkpoint.setText("已发布"+classLessonUtils.size()+"个关卡");
					listViewEx.setAdapter(new ClassBookDetailsAdapter(
							getApplicationContext(), classLessonUtils));
					// The content and the add area are made visible only on this success path, so
					// after a failed load they keep the visibility the layout gives them.
					scrollView.setVisibility(View.VISIBLE);
					add_book.setVisibility(View.VISIBLE);

					imageLoader.displayImage(classTypeUtil.getImageURL(),
							book_details_image,
							MyApplication.initDisplayBookImageOption());
					class_book_details_bookName.setText(classTypeUtil
							.getClassName());
					class_book_details_difficulty.setText(classTypeUtil
							.getDifficulty());
					class_book_details_description.setText(classTypeUtil
							.getDescription());
					
					class_book_details.setText(classTypeUtil.getInformation());

					// A price of exactly 0 hides the whole price row. Any other price shows the
					// row with the amount after a "￥" sign.
					if (classTypeUtil.getPrice() == 0) {
						class_book_details_price_ll.setVisibility(View.GONE);
					} else {
						class_book_details_price_ll
								.setVisibility(View.VISIBLE);
						class_book_details_price.setText("￥"
								+ classTypeUtil.getPrice());
					}
					// This label is the same whatever the price.
					addORpay.setText("即将推出");

				} else {
					Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void Fail() {
				LoadingHUD.dismiss();
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG).show();

			}
		});

	}

	/**
	 * Every lookup depends on setContentView having already run, which is why onCreate calls this
	 * only after setting the layout.
	 */
	private void initData() {
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		class_book_details = (TextView) findViewById(R.id.class_book_details);
		class_book_details_bookName = (TextView) findViewById(R.id.class_book_details_bookName);
		class_book_details_description = (TextView) findViewById(R.id.class_book_details_description);
		class_book_details_difficulty = (TextView) findViewById(R.id.class_book_details_difficulty);
		class_book_checkpoint = (TextView) findViewById(R.id.class_book_checkpoint);
		class_book_details_price = (TextView) findViewById(R.id.class_book_details_price);
		addORpay = (TextView) findViewById(R.id.addORpay_book);
		book_details_image = (ImageView) findViewById(R.id.class_book_details_image);
		add_book = (RelativeLayout) findViewById(R.id.add_book);
		class_book_details_price_ll = (LinearLayout) findViewById(R.id.class_book_details_price_ll);
		listViewEx = (ListViewEx) findViewById(R.id.class_book_details_listview);
		scrollView = (ScrollView) findViewById(R.id.class_book_details_scrollview);
		progressBar = (ProgressBar) findViewById(R.id.add_progressbar);

	}

}
