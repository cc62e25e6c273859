/*
 * Fills the newest-course grid with one cell per Book, showing its name and its cover image loaded
 * through the shared ImageLoader with the app's book display options. initData swaps in a new list
 * and redraws.
 */
package Global.adapter;

import Extend.Ex.ImageViewEx;

import com.galrator.beans.Book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

import java.util.List;

/**
 * Adapter for the latest-course grid; the context passed in must be a MyApplication, since it is cast
 * to that type.
 */
public class NewestCourseAdapter extends BaseAdapter {
	private Context context;
	private List<Book> bookTypes;
	private MyApplication global;
	private ImageLoader imageLoader;

	public NewestCourseAdapter(Context context, List<Book> bookTypes) {
		super();
		this.context = context;
		this.bookTypes = bookTypes;
		this.global = (MyApplication) context;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid instead of failing.
		return bookTypes != null ? bookTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bookTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_item, null);
			holder.newestCourseImage = (ImageViewEx) convertView
					.findViewById(R.id.course_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The name view is looked up on every bind because the holder caches only the image view.
		TextView newestCourseName = (TextView) convertView
				.findViewById(R.id.course_item_name);
		// The loader takes the image URL from the Book and loads it into the cached view, so a
		// recycled cell gets the new row's image.
		imageLoader.displayImage(bookTypes.get(position).getBookImage(),
				holder.newestCourseImage,
				MyApplication.initDisplayBookImageOption());
		
		newestCourseName.setText(bookTypes.get(position).getBookName());

		return convertView;
	}

	class Holder {
		ImageViewEx newestCourseImage;
	}

	/**
	 * Replaces the list reference and redraws at once; passing null leaves the grid empty, since
	 * getCount returns 0.
	 */
	public void initData(List<Book> bookTypes) {
		this.bookTypes = bookTypes;
		notifyDataSetChanged();
	}

}
