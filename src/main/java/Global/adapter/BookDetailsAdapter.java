/*
 * Fills one list row per Lesson with its 1-based position and its lesson name, and reuses recycled
 * rows through a Holder kept in the view's tag.
 */
package Global.adapter;

import Utils.Lesson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvaren.le.R;

import java.util.List;

/**
 * @note: 书籍详情中的课程列表：序号与课程名
 */
public class BookDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<Lesson> bookChapters;

	public BookDetailsAdapter(Context context, List<Lesson> bookChapters) {
		super();
		this.context = context;
		this.bookChapters = bookChapters;
	}

	@Override
	public int getCount() {
		// A null list shows no rows. getItem and getView still expect a non-null list for every
		// position they are given.
		return bookChapters == null ? 0 : bookChapters.size();
	}

	@Override
	public Object getItem(int position) {
		return bookChapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its two TextViews are looked up only once. A recycled row
		// brings its Holder back from the tag, so the views are not searched again.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_book_details_lesson, null);
			holder.lessonNum = (TextView) convertView
					.findViewById(R.id.tv_book_details_lesson_num);
			holder.lessonName = (TextView) convertView
					.findViewById(R.id.tv_book_details_lesson_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The position starts at 0, so the first row shows "1".
		holder.lessonNum.setText(String.valueOf(position + 1));
		holder.lessonName.setText(bookChapters.get(position).getLessonName());
		return convertView;
	}

	/**
	 * Caches a row's two TextViews so that recycled rows skip findViewById.
	 */
	class Holder {
		TextView lessonNum;
		TextView lessonName;
	}
}
