/*
 * Shows one row per book category. Each row has a title taken from homePageBookInfo's main-type
 * list at the same index, a "more" link, and a grid of that category's books. The grid's books
 * come from listBookInfo at the row index, so both lists must line up by index. The row count
 * follows listBookInfo only. Taps on "more" pass the row position to the ClickInterface, and taps
 * on a grid cell pass both the row position and the cell position.
 */
package com.melvaren.le.adapters;

import Extend.Ex.GridViewEx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.beans.BookInfo;
import com.melvaren.le.beans.HomePageBookInfo;
import com.melvaren.le.interfaces.ClickInterface;

import java.util.List;

public class HomeBookAdapter extends BaseAdapter {

	private List<BookInfo> listBookInfo;
	private Context context;
	private HomePageBookInfo homePageBookInfo;
	private ClickInterface clickInterface;
	private Activity activity;

	public HomeBookAdapter(List<BookInfo> listBookInfo, Context context,
			HomePageBookInfo homePageBookInfo,
			ClickInterface clickInterface, Activity activity) {
		this.listBookInfo = listBookInfo;
		this.context = context;
		this.homePageBookInfo = homePageBookInfo;
		this.clickInterface = clickInterface;
		this.activity = activity;
	}

	public void setData(List<BookInfo> listBookInfo,
			HomePageBookInfo homePageBookInfo) {
		this.listBookInfo = listBookInfo;
		this.homePageBookInfo = homePageBookInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Only listBookInfo sets the row count, so homePageBookInfo's main-type list needs at
		// least as many entries or getView throws.
		return listBookInfo == null ? 0 : listBookInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listBookInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_page_second, null);
			holder = new Holder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.llMore = (LinearLayout) convertView
					.findViewById(R.id.ll_more);
			holder.gvBook = (GridViewEx) convertView.findViewById(R.id.gv_book);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The title comes from a separate list, matched to listBookInfo by index.
		holder.tvTitle.setText(homePageBookInfo.getVipbookmaintype()
				.get(position).getVipBookMainType());
		holder.llMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickInterface.click(v, position);
			}
		});
		// A new grid adapter is built on every bind, so a recycled row never keeps the previous
		// category's books.
		HomeBookGridAdapter homeBookGridAdapter = new HomeBookGridAdapter(
				listBookInfo.get(position).getBookType(), context, activity);
		holder.gvBook.setAdapter(homeBookGridAdapter);
		holder.gvBook.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View view, int itemPosition, long id) {
				// view is the tapped grid cell and itemPosition is its index within this
				// category's books.
				clickInterface.click(view, position, itemPosition);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout llOne, llTwo, llThree, llFour, llMore;
		ImageView ivOne, ivTwo, ivThree, ivFour, civOne, civTwo,
				civThree, civFour;
		TextView tvTitle, tvOne, tvTwo, tvThree, tvFour;
	}

	/**
	 * The holder getView actually stores in each row's tag.
	 */
	class Holder {
		LinearLayout llMore;
		TextView tvTitle;
		GridViewEx gvBook;
	}

}
