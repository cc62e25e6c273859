/*
 * Runs a one-to-one text chat with the peer whose id arrives in the intent. onCreate wires the
 * list adapter and the input widget, then starts a ChatPresenter that loads history and listens
 * for new messages; onDestroy stops it. History and new messages are wrapped by MessageFactory
 * into listMessage, which the adapter renders. Each entry's time flag is set from the entry before
 * it.
 */
package com.melvaren.le.lesson;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.melvaren.le.R;
import com.melvaren.le.customviews.ChatInput;
import com.melvaren.le.interfaces.ChatView;
import com.melvaren.le.tools.ModifyStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 与老师（或客服）一对一聊天：消息列表、输入框、发送
 * 启动参数 teacherId、teacherName、teacherUrl（头像，可为空）；进入前调用方已登录 IM
 */
public class ChatToTeacherActivity extends Activity implements ChatView {

	private String teacherId, teacherName, teacherUrl;
	private ListView lvMessage;
	private ChatInput chatInput;
	/**
	 * Oldest message first; the adapter reads entries by position, and the time flags depend on
	 * this order.
	 */
	private List<Message> listMessage = new ArrayList<Message>();
	private MessageAdapter adapter;
	private ChatPresenter chatPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_to_teacher);
		ModifyStatus.modifyStatusBar(this);

		teacherId = getIntent().getStringExtra("teacherId");
		teacherName = getIntent().getStringExtra("teacherName");
		teacherUrl = getIntent().getStringExtra("teacherUrl");

		((TextView) findViewById(R.id.title_bar_text)).setText(teacherName);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_title_bar_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lvMessage = (ListView) findViewById(R.id.chat_message_list);
		adapter = new MessageAdapter();
		lvMessage.setAdapter(adapter);

		chatInput = (ChatInput) findViewById(R.id.chat_input);
		chatInput.setChatView(this);
		chatInput.setInputMode(ChatInput.InputMode.TEXT);

		// Created after the list and the adapter exist, because start can deliver history into
		// showMessage, which uses both.
		chatPresenter = new ChatPresenter(this, teacherId, TIMConversationType.C2C);
		chatPresenter.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the presenter's message listener so this finished screen no longer receives
		// messages.
		chatPresenter.stop();
	}

	@Override
	public void showMessage(TIMMessage message) {
		// Null or unrecognised messages add nothing, but the list is still refreshed and scrolled
		// to the end.
		if (message != null) {
			Message mMessage = MessageFactory.getMessage(message);
			if (mMessage != null) {
				// A new message is compared only with the current last entry; the first entry
				// always shows its time.
				if (listMessage.size() == 0) {
					mMessage.setHasTime(null);
				} else {
					mMessage.setHasTime(listMessage.get(listMessage.size() - 1)
							.getMessage());
				}
				listMessage.add(mMessage);
			}
		}
		adapter.notifyDataSetChanged();
		lvMessage.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void showMessage(List<TIMMessage> messages) {
		// 历史消息新的在前，逐条插到最前面
		for (TIMMessage message : messages) {
			Message mMessage = MessageFactory.getMessage(message);
			if (mMessage != null) {
				listMessage.add(0, mMessage);
			}
		}
		// Inserting each message at index 0 reverses the newest-first batch, so [m3, m2, m1]
		// becomes [m1, m2, m3], placed ahead of any messages already present. That is why every
		// time flag is recomputed against its new predecessor.
		for (int i = 0; i < listMessage.size(); i++) {
			listMessage.get(i).setHasTime(i == 0 ? null : listMessage.get(i - 1).getMessage());
		}
		adapter.notifyDataSetChanged();
		lvMessage.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onSendMessageSuccess(TIMMessage message) {
		// Your own messages are added only after the send succeeds, so a failed send never appears
		// in the list.
		showMessage(message);
	}

	@Override
	public void onSendMessageFail(int code, String desc) {
		Toast.makeText(this, getString(R.string.chat_send_fail), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void sendText() {
		// Sends the input as typed, which may be empty, without waiting for the result; the box is
		// cleared at once.
		TextMessage message = new TextMessage(chatInput.getText());
		chatPresenter.sendMessage(message.getMessage());
		chatInput.setText("");
	}

	@Override
	public void sendImage() {
	}

	@Override
	public void sendPhoto() {
	}

	@Override
	public void sendFile() {
	}

	@Override
	public void startSendVoice() {
	}

	@Override
	public void endSendVoice() {
	}

	@Override
	public void cancelSendVoice() {
	}

	@Override
	public void sendVideo(String fileName) {
	}

	/**
	 * 消息列表：老师的消息带头像在左，自己的在右
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listMessage.size();
		}

		@Override
		public Object getItem(int position) {
			return listMessage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so the holder caches the child views once, and each branch below
			// sets visibility explicitly to undo the previous row's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatToTeacherActivity.this)
						.inflate(R.layout.chat_item_message, parent, false);
				holder = new ViewHolder();
				holder.tvTime = (TextView) convertView.findViewById(R.id.chat_item_time);
				holder.llLeft = (LinearLayout) convertView.findViewById(R.id.chat_item_left);
				holder.ivAvatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.chat_item_left_text);
				holder.llRight = (LinearLayout) convertView.findViewById(R.id.chat_item_right);
				holder.tvRight = (TextView) convertView.findViewById(R.id.chat_item_right_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Message message = listMessage.get(position);
			if (message.hasTime()) {
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.tvTime.setText(message.getTime());
			} else {
				holder.tvTime.setVisibility(View.GONE);
			}
			if (message.isSelf()) {
				holder.llLeft.setVisibility(View.GONE);
				holder.llRight.setVisibility(View.VISIBLE);
				holder.tvRight.setText(message.getSummary());
			} else {
				holder.llRight.setVisibility(View.GONE);
				holder.llLeft.setVisibility(View.VISIBLE);
				holder.tvLeft.setText(message.getSummary());
				// Every incoming row uses the same avatar URL; no image is requested when the URL
				// is empty.
				if (!TextUtils.isEmpty(teacherUrl)) {
					ImageLoader.getInstance().displayImage(teacherUrl, holder.ivAvatar);
				}
			}
			return convertView;
		}
	}

	/**
	 * Per-row cache of child views, stored as the row's tag.
	 */
	class ViewHolder {
		TextView tvTime, tvLeft, tvRight;
		LinearLayout llLeft, llRight;
		ImageView ivAvatar;
	}
}
