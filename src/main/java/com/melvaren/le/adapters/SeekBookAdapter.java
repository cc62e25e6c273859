/*
 * Lists Book entries as rows with a cover image, name, difficulty and description. The list is
 * replaced with setData or grown one book at a time with addData, each followed by a refresh, and
 * a null list shows as empty. Covers load through the Universal Image Loader singleton with
 * display options from MyApplication, while the text fields are set directly from the Book
 * getters.
 */
package com.melvaren.le.adapters;

import Extend.Ex.SelectableRoundedImageView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.beans.Book;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

import java.util.List;

public class SeekBookAdapter extends BaseAdapter {
	private Context context;
	private List<Book> listSeekBook;

	public SeekBookAdapter(Context context, List<Book> listSeekBook) {
		this.context = context;
		this.listSeekBook = listSeekBook;
	}

	public void setData(List<Book> listSeekBook) {
		this.listSeekBook = listSeekBook;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list the adapter holds, so that list must be non-null and accept additions;
	 * when it is the caller's own list, the caller sees the new book too.
	 */
	public void addData(Book seek) {
		listSeekBook.add(seek);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listSeekBook == null ? 0 : listSeekBook.size();

	}

	@Override
	public Object getItem(int i) {
		return listSeekBook.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// findViewById runs only when a row is first inflated; recycled rows get their views back
		// from the tagged ViewHolder.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_book,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ivBookImg = (SelectableRoundedImageView) view
					.findViewById(R.id.item_book_img);
			viewHolder.tvBookDesc = (TextView) view
					.findViewById(R.id.item_book_description);
			viewHolder.tvBookDiff = (TextView) view
					.findViewById(R.id.item_book_difficulty);
			viewHolder.tvBookName = (TextView) view
					.findViewById(R.id.item_book_bookName);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		ImageLoader.getInstance().displayImage(
				listSeekBook.get(i).getBookImage(), viewHolder.ivBookImg,
				MyApplication.initLessonImageOptionLesson());
		viewHolder.tvBookName.setText(listSeekBook.get(i).getBookName());
		viewHolder.tvBookDiff.setText(listSeekBook.get(i).getDifficulty());
		viewHolder.tvBookDesc.setText(listSeekBook.get(i).getDescription());

		return view;
	}

	class ViewHolder {
		SelectableRoundedImageView ivBookImg;
		TextView tvBookName;
		TextView tvBookDesc;
		TextView tvBookDiff;

	}
}
