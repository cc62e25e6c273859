/*
 * ArrayAdapter over Message objects. It inflates the row layout given to the constructor and binds
 * it through a ViewHolder kept in the row's tag. Because the layout comes from the constructor,
 * the landscape subclass shares this code with a different layout.
 */
package com.melvaren.le.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.lesson.Message;

import java.util.List;

/**
 * 直播竖屏时视频下方的聊天消息列表：时间（需要时）、“我：”或“老师：”、内容
 */
public class LiveMessageAdapter extends ArrayAdapter<Message> {
	/**
	 * Row layout that getView inflates for each new row.
	 */
	private int resourceId;

	public LiveMessageAdapter(Context context, int resource, List<Message> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the list's layout
			// params without adding it to the list twice.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId,
					parent, false);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_live_message_time);
			holder.tvSender = (TextView) convertView
					.findViewById(R.id.tv_live_message_sender);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_live_message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = getItem(position);
		// findViewById returns null when the layout lacks the view, so a null holder.tvTime marks
		// a layout without time.
		if (holder.tvTime != null) { // 横屏的布局里没有时间
			// The time is visible only when message.hasTime() is true. Its text is set either way.
			holder.tvTime.setVisibility(message.hasTime() ? View.VISIBLE : View.GONE);
			holder.tvTime.setText(message.getTime());
		}
		// The sender label and its color depend on whether the message is the user's own or the
		// teacher's.
		if (message.isSelf()) {
			holder.tvSender.setText(R.string.chat_me);
			holder.tvSender.setTextColor(getContext().getResources().getColor(
					R.color.chat_color_self));
		} else {
			holder.tvSender.setText(R.string.chat_teacher);
			holder.tvSender.setTextColor(getContext().getResources().getColor(
					R.color.chat_color_teacher));
		}
		holder.tvContent.setText(message.getSummary());
		return convertView;
	}

	class ViewHolder {
		TextView tvTime, tvSender, tvContent;
	}
}
