/*
 * Fills grid cells from a list of BookInfo.BookType with a book image, the book name, and an
 * overlay shown for charged books. Images load through the Universal Image Loader singleton using
 * the shared display options from MyApplication. Each cell's image height is worked out from the
 * activity's screen width so that two columns fit side by side.
 */
package com.melvaren.le.adapters;

import Global.Device;

import android.app.Activity;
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
import com.melvaren.le.beans.BookInfo;

import java.util.List;

public class HomeBookGridAdapter extends BaseAdapter {

	private List<BookInfo.BookType> listBookType;
	private Context context;
	private MyApplication global;
	private ImageLoader imageLoader;
	private Activity activity;

	public HomeBookGridAdapter(List<BookInfo.BookType> listBookType, Context context,
			Activity activity) {
		this.listBookType = listBookType;
		this.context = context;
		global = new MyApplication();
		imageLoader = ImageLoader.getInstance();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return listBookType == null ? 0 : listBookType.size();
	}

	@Override
	public Object getItem(int position) {
		return listBookType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gridview_home, null);
			holder = new ViewHolder();
			holder.civBookImg = (ImageView) convertView
					.findViewById(R.id.civ_book_img);
			holder.tvBookName = (TextView) convertView
					.findViewById(R.id.tv_book_name);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}
		ViewGroup.LayoutParams layoutParams = holder.civBookImg.getLayoutParams();
		// Two columns: screen width minus outer margins and column gap
		int width = (int) ((Device.getWidth(activity) - context
				.getResources().getDimension(R.dimen.dimen_40) * 2 - context
				.getResources().getDimension(R.dimen.dimen_30)) / 2 - context
				.getResources().getDimension(R.dimen.dimen_5));
		// Integer division happens before the multiply, so 480 gives 320 and 481 also gives 320.
		// Only the height is set; the width stays as the layout defines it.
		layoutParams.height = width / 3 * 2;
		holder.civBookImg.setLayoutParams(layoutParams);
		imageLoader.displayImage(listBookType.get(position).getBookImageUrl(),
				holder.civBookImg,
				MyApplication.initDisplayBookImageOption());
		holder.tvBookName.setText(listBookType.get(position).getBookName());
		// Both branches set the visibility so a recycled cell drops the overlay of its previous
		// book.
		if (listBookType.get(position).isCharge()) {
			holder.ivCover.setVisibility(View.VISIBLE);
		} else {
			holder.ivCover.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView civBookImg, ivCover;
		TextView tvBookName;
	}

}
