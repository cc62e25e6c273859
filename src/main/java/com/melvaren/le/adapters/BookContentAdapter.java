/*
 * Lists the lessons of a BookContentInfo, decoding each lesson's unit and name through JniFunc at
 * bind time. setData walks the whole lesson list once and records the indexes where the decoded
 * unit differs from the previous lesson's. getView uses those indexes to show a unit header and a
 * divider only on the first lesson of each run. Data given only through the constructor shows no
 * headers, because the index list starts empty and only setData fills it.
 */
package com.melvaren.le.adapters;

import Global.JniFunc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.beans.BookContentInfo;

import java.util.ArrayList;
import java.util.List;

public class BookContentAdapter extends BaseAdapter {

	private BookContentInfo bookContentInfo;
	private Context context;
	/**
	 * Holds the indexes where the decrypted unit name changes. Rebuilt on each setData call.
	 */
	private List<Integer> currentUnit;

	public BookContentAdapter(Context context, BookContentInfo bookContentInfo) {
		this.context = context;
		this.bookContentInfo = bookContentInfo;
		currentUnit = new ArrayList<>();
	}

	/**
	 * Throws if bookContentInfo is null or has no lesson list. Calling it again replaces the
	 * previous boundaries with those of the new list.
	 */
	public void setData(BookContentInfo bookContentInfo) {
		this.bookContentInfo = bookContentInfo;
		currentUnit.clear();
		// Remember the positions where a new unit starts
		int i = 0;
		String unit = null;
		for (BookContentInfo.BookLessonList bookLessonList : bookContentInfo.getBooklessonlist()) {
			// Decodes with a new JniFunc for each lesson.
			String u = new JniFunc().DecryptOutPara(bookLessonList
					.getVipUnit());
			// The first lesson always starts a unit. Units A, A, B, A give indexes 0, 2 and 3, so
			// a unit that returns after a gap gets a second header.
			if (unit == null) {
				unit = u;
				currentUnit.add(i);
			} else {
				if (!unit.equals(u)) {
					unit = u;
					currentUnit.add(i);
				}
			}
			i++;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bookContentInfo == null ? 0 : (bookContentInfo
				.getBooklessonlist() == null ? 0 : bookContentInfo
						.getBooklessonlist().size());
	}

	@Override
	public Object getItem(int position) {
		return bookContentInfo.getBooklessonlist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_book_content, null, false);
			viewHolder = new ViewHolder();
			viewHolder.tvPosition = (TextView) view
					.findViewById(R.id.tv_position);
			viewHolder.tvEnglish = (TextView) view
					.findViewById(R.id.tv_english);
			viewHolder.tvChinese = (TextView) view
					.findViewById(R.id.tv_chinese);
			viewHolder.tvUnit = (TextView) view.findViewById(R.id.tv_unit);
			viewHolder.viewLine = view.findViewById(R.id.view_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		JniFunc jniFunc = new JniFunc();
		String unit = jniFunc
				.DecryptOutPara(bookContentInfo.getBooklessonlist().get(position)
						.getVipUnit());
		String en = jniFunc
				.DecryptOutPara(bookContentInfo.getBooklessonlist().get(position)
						.getVipLessonName());
		// A linear lookup in the boundary list decides whether this row shows the unit header.
		if (currentUnit.contains(position)) {
			viewHolder.tvUnit.setVisibility(View.VISIBLE);
			viewHolder.viewLine.setVisibility(View.VISIBLE);
			viewHolder.tvUnit.setText(unit);
			viewHolder.tvEnglish.setText(en);
		} else {
			viewHolder.tvUnit.setVisibility(View.GONE);
			viewHolder.viewLine.setVisibility(View.GONE);
			viewHolder.tvEnglish.setText(en);
		}
		// The Chinese text view is hidden on every row.
		viewHolder.tvChinese.setVisibility(View.GONE);
		// One-based numbering: position 0 shows "1.".
		viewHolder.tvPosition.setText(position + 1 + ".");
		return view;
	}

	private class ViewHolder {
		TextView tvChinese, tvEnglish, tvUnit, tvPosition;
		View viewLine;
	}

}
