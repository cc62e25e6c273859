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
 * 直播横屏时弹出层里的聊天消息列表：“我：”或“老师：”加内容，浮在视频上
 */
public class LandscapeViewMessageAdapter extends ArrayAdapter<Message> {
	private int resourceId;

	public LandscapeViewMessageAdapter(Context context, int resource,
			List<Message> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId,
					parent, false);
			holder = new ViewHolder();
			holder.tvSender = (TextView) convertView
					.findViewById(R.id.tv_landscape_sender);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_landscape_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = getItem(position);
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
		TextView tvSender, tvContent;
	}
}
