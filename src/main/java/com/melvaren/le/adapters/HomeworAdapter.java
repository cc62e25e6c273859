/*
 * Builds list rows of homework titles from a HomeWorkInfo, with the row set chosen by the
 * homeWorkType string given at construction. For type "0" the list gets two fixed leading rows, a
 * words row and a sentence-patterns row, before the class homework entries, so getCount adds 2 and
 * getView shifts positions back by 2. For type "1", positions map straight onto the entries. Each
 * entry's title is prefixed with a text or voice tag taken from its task type, and setData swaps
 * the info and refreshes the list.
 */
package com.melvaren.le.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.beans.HomeWorkInfo;

public class HomeworAdapter extends BaseAdapter {
	private Context context;
	private HomeWorkInfo homeWorkInfo;
	private String homeWorkType;

	public HomeworAdapter(Context context, HomeWorkInfo homeWorkInfo,
			String homeWorkType) {
		this.context = context;
		this.homeWorkInfo = homeWorkInfo;
		this.homeWorkType = homeWorkType;
	}

	public void setData(HomeWorkInfo homeWorkInfo) {
		this.homeWorkInfo = homeWorkInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null info or a null homework list yields an empty list, and a type other than "0" or
		// "1" also leaves the count at 0.
		if (homeWorkInfo == null || homeWorkInfo.getClassHomework() == null) {
			count = 0;
		} else {
			// 如果是导学 alout+alsen
			if (homeWorkType.equals("0")) {
				count = homeWorkInfo.getClassHomework().size() + 2;
			} else if (homeWorkType.equals("1")) {
				count = homeWorkInfo.getClassHomework().size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return homeWorkInfo.getClassHomework().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_homework, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For type "0" with 3 entries, the count is 5 and position 4 reads entry 2.
		if (homeWorkType.equals("0")) {
			// 如果是导学
			if (position == 0) {
				viewHolder.tvTitle.setText("本课单词");
			} else if (position == 1) {
				viewHolder.tvTitle.setText("本课句型");
			} else {
				// 判断是文字还是语音
				if (homeWorkInfo.getClassHomework().get(position - 2)
						.getTaskType().equals("0")) {
					// Task type "0" gets the text tag; any other value gets the voice tag.
					viewHolder.tvTitle
							.setText("[文字]"
									+ homeWorkInfo.getClassHomework()
											.get(position - 2).getTitle());
				} else {
					viewHolder.tvTitle
							.setText("[语音]"
									+ homeWorkInfo.getClassHomework()
											.get(position - 2).getTitle());
				}
			}
		} else {
			if (homeWorkInfo.getClassHomework().get(position).getTaskType()
					.equals("0")) {
				viewHolder.tvTitle
						.setText("[文字]"
								+ homeWorkInfo.getClassHomework().get(position)
										.getTitle());
			} else {
				viewHolder.tvTitle
						.setText("[语音]"
								+ homeWorkInfo.getClassHomework().get(position)
										.getTitle());
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
	}

}
