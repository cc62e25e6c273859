/*
 * Shows course types as buttons in a grid and marks one index as selected by text colour and
 * selected state. initData swaps the list and initSelect moves the highlight, and each of them
 * redraws the grid.
 */
package Global.adapter;

import Utils.CourseTypeUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.melvaren.le.R;

import java.util.List;

public class BookGridViewAdapter extends BaseAdapter {
	private List<CourseTypeUtil> courseTypeUtils;
	private Context context;
	/**
	 * Index of the highlighted cell; it starts at 0, so the first item is highlighted before any
	 * call to initSelect.
	 */
	private int select = 0;

	public BookGridViewAdapter(List<CourseTypeUtil> courseTypeUtils,
			Context context) {
		super();
		this.courseTypeUtils = courseTypeUtils;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return courseTypeUtils == null ? 0 : courseTypeUtils.size();
	}

	@Override
	public Object getItem(int position) {
		return courseTypeUtils.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.book_gridview_item, null);
			holder.courseName = (Button) convertView
					.findViewById(R.id.book_gridview_item_name);
			convertView.setTag(holder);
		} else {
			// A recycled view keeps its Holder in the tag, so the button is not looked up again.
			holder = (Holder) convertView.getTag();
		}

		holder.courseName.setText(courseTypeUtils.get(position).getBookType());
		// Both branches set colour and state because a recycled view would otherwise keep the
		// previous item's look.
		if (select == position) {
			holder.courseName.setTextColor(context.getResources().getColor(
					R.color.book_gridview_bg));
			holder.courseName.setSelected(true);
		} else {
			holder.courseName.setTextColor(context.getResources().getColor(
					R.color.changeclass));
			holder.courseName.setSelected(false);
		}

		return convertView;
	}

	public void initSelect(int position) {
		select = position;
		notifyDataSetChanged();
	}

	public void initData(List<CourseTypeUtil> courseTypeUtils) {
		this.courseTypeUtils = courseTypeUtils;
		notifyDataSetChanged();
	}

	class Holder {
		Button courseName;
	}
}
