/*
 * Shows a list of books, each row with a cover image loaded by the Universal Image Loader
 * singleton and the book's name, description, difficulty and price. setData replaces the whole
 * list and addData appends one entry, and both refresh the list. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.melvaren.le.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;
import com.melvaren.le.beans.VipBookListInfo;

import java.util.List;

public class VipBookListAdapter extends BaseAdapter {

	private List<VipBookListInfo.VipBookList> vipBookList;
	private Context context;
	private ImageLoader imageLoader;

	public VipBookListAdapter(List<VipBookListInfo.VipBookList> vipBookList, Context context) {
		this.vipBookList = vipBookList;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
	}

	public void setData(List<VipBookListInfo.VipBookList> vipBookList) {
		this.vipBookList = vipBookList;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list held now, so that list must be non-null and modifiable.
	 */
	public void addData(VipBookListInfo.VipBookList vipBook) {
		vipBookList.add(vipBook);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list shows as empty.
		return vipBookList == null ? 0 : vipBookList.size();
	}

	@Override
	public Object getItem(int position) {
		return vipBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vipbooklist, null);
			holder = new ViewHolder();
			holder.civBook = (ImageView) convertView.findViewById(R.id.civ_book);
			holder.tvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
			holder.tvDescrible = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tvDifficulty = (TextView) convertView.findViewById(R.id.tv_difficulty);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, including recycled rows, so the image view always gets the current
		// row's cover with the shared options from MyApplication.
		imageLoader.displayImage(vipBookList.get(position).getVipBookImage(), holder.civBook, MyApplication.initDisplayBookImageOption());
		holder.tvBookName.setText(vipBookList.get(position).getVipBookName());
		holder.tvDescrible.setText(vipBookList.get(position).getDescription());
		// Difficulty and price get fixed prefixes; a price of 30 shows as ￥30.
		holder.tvDifficulty.setText("难度:" + vipBookList.get(position).getDifficulty());
		holder.tvPrice.setText("￥" + vipBookList.get(position).getPrice());

		return convertView;
	}

	class ViewHolder {
		ImageView civBook;
		TextView tvBookName, tvDescrible, tvDifficulty, tvPrice;
	}

}
