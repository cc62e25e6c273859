/*
 * BaseAdapter over the outclass list inside an OutClassInfo, which setData fills once a request
 * returns. Each row shows a numbered title whose wording depends on the item's lesson type.
 */
package com.melvaren.le.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.beans.OutClassInfo;

/**
 * 课后练习列表：类型 "0" 为导读（课文朗读），其余为实物图
 */
public class OutClassAdapter extends BaseAdapter {
	private OutClassInfo outClassInfo;
	private Context context;

	public OutClassAdapter(OutClassInfo outClassInfo, Context context) {
		this.outClassInfo = outClassInfo;
		this.context = context;
	}

	/**
	 * 请求返回后替换数据并刷新
	 */
	public void setData(OutClassInfo outClassInfo) {
		this.outClassInfo = outClassInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null info or a null outclass list both give zero rows, so an adapter built before the
		// response shows nothing.
		if (outClassInfo == null || outClassInfo.getOutclass() == null) {
			return 0;
		}
		return outClassInfo.getOutclass().size();
	}

	@Override
	public Object getItem(int position) {
		return outClassInfo.getOutclass().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id can point to a different item after setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so the root layout params in item_out_class are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_out_class, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_out_class_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// "0".equals(...) keeps a null lesson type from throwing, and a null type gets the picture
		// title. The numbering is position plus one, so position 0 reads 1.
		if ("0".equals(outClassInfo.getOutclass().get(position).getLessonType())) {
			viewHolder.tvTitle.setText(context.getString(R.string.screens_out_class_preview, position + 1));
		} else {
			viewHolder.tvTitle.setText(context.getString(R.string.screens_out_class_picture, position + 1));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
	}
}
