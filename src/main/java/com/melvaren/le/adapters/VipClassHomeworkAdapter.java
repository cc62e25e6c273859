/*
 * Feeds a list view with the questions of one VipClassHomeworkInfo, one row per VipHomework entry
 * showing a type label and a title. The label comes from the homeworkType fixed at construction,
 * so every row carries the same label. setData swaps in a new response and asks the list to
 * redraw.
 */
package com.melvaren.le.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.beans.VipClassHomeworkInfo;

/**
 * 课前预习（homeworkType "0"）或课后作业（"1"）的题目列表
 */
public class VipClassHomeworkAdapter extends BaseAdapter {
	private Context context;
	private VipClassHomeworkInfo homeworkInfo;
	private String homeworkType;

	public VipClassHomeworkAdapter(Context context, VipClassHomeworkInfo homeworkInfo,
			String homeworkType) {
		this.context = context;
		this.homeworkInfo = homeworkInfo;
		this.homeworkType = homeworkType;
	}

	/**
	 * 请求返回后替换数据并刷新
	 */
	public void setData(VipClassHomeworkInfo homeworkInfo) {
		this.homeworkInfo = homeworkInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null info or a null list counts as empty, so the adapter can be built and attached
		// before the request returns.
		if (homeworkInfo == null || homeworkInfo.getVipHomework() == null) {
			return 0;
		}
		return homeworkInfo.getVipHomework().size();
	}

	@Override
	public Object getItem(int position) {
		return homeworkInfo.getVipHomework().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a view is inflated only when none is offered, and the holder kept in
		// its tag saves repeated findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_homework, null);
			viewHolder = new ViewHolder();
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_vip_homework_type);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_vip_homework_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Calling equals on the literal sends a null type to the else branch, as it does any value
		// other than "0".
		if ("0".equals(homeworkType)) {
			viewHolder.tvType.setText(R.string.screens_homework_preview);
		} else {
			viewHolder.tvType.setText(R.string.screens_homework_after_class);
		}
		viewHolder.tvTitle.setText(homeworkInfo.getVipHomework().get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView tvType;
		TextView tvTitle;
	}
}
