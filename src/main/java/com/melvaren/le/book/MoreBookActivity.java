/*
 * Lists course types parsed from a JSON string passed in the "json" extra, each row showing an
 * image and a type name. Picking a row opens BookActivity for that type's BookMainTypeID, with
 * "num" set to 1 and a URL that asks for the first page of four items. The private adapter reads
 * straight from the parsed list, so the list must be filled before the adapter is attached. Row
 * views are reused through the Hold view holder kept in each view's tag.
 */
package com.melvaren.le.book;

import Extend.Ex.ActivityEx;

import Global.Interfac;
import Global.Resolve;

import Utils.AllCourseTypeUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

import java.util.List;

public class MoreBookActivity extends ActivityEx {
	/**
	 * Parsed once in onCreate; getCount, getItem and getView all index into it by list position.
	 */
	private List<AllCourseTypeUtil> allCourseTypeUtils;
	private ListView listview;
	private ImageLoader imageLoader;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_more_book);
		this.Init();
		// Must come before the title is set and the adapter attached, since it looks up both
		// views.
		this.initView();
		title.setText("更多课程");
		allCourseTypeUtils = Resolve
				.getAllCourseTypes(getIntent().getStringExtra("json"), 1);
		imageLoader = ImageLoader.getInstance();
		listview.setAdapter(new MoreBookAdapter());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						BookActivity.class);
				intent.putExtra("type", allCourseTypeUtils.get(position)
						.getBookMainTypeID());
				intent.putExtra("num", 1);
				// The URL is the course-type path, then Interfac.getInfo(), then the type ID, then
				// the paging query. For an ID of "7" the end is "7&pageIndex=1&pageSize=4".
				intent.putExtra("url", Interfac.getCourseTypePath()
						+ Interfac.getInfo()
						+ allCourseTypeUtils.get(position).getBookMainTypeID()
						+ "&pageIndex=" + 1
						+ "&pageSize=" + 4);
				startActivity(intent);

			}
		});

	}

	public void initView() {
		title = (TextView) this.findViewById(R.id.title_bar_text);
		listview = (ListView) this.findViewById(R.id.morebook_listview);

	}

	private class MoreBookAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allCourseTypeUtils.size();
		}

		@Override
		public Object getItem(int position) {
			return allCourseTypeUtils.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hold hold = null;
			// A new row is inflated only when no recycled view is given. Its image and text views
			// are cached in a Hold stored as the tag, so a recycled row skips the findViewById
			// calls.
			if (convertView == null) {
				hold = new Hold();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.morebook_listview_item, null);
				hold.image = (ImageView) convertView
						.findViewById(R.id.morebook_item_image);
				hold.tv = (TextView) convertView
						.findViewById(R.id.morebook_item_item_text);
				convertView.setTag(hold);
			} else {
				hold = (Hold) convertView.getTag();
			}
			// The image is fetched and set through Universal Image Loader using the display
			// options from MyApplication.initDisplayBookImageOption.
			imageLoader.displayImage(allCourseTypeUtils.get(position).getImageURL(),hold.image,MyApplication.initDisplayBookImageOption());
			hold.tv.setText(allCourseTypeUtils.get(position).getBookMainType());

			return convertView;
		}

	}

	/**
	 * View holder caching one row's image and text views.
	 */
	class Hold {
		ImageView image;
		TextView tv;
	}

}
