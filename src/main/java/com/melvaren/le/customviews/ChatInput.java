/*
 * Builds a chat input bar in code: a weighted EditText and a send button in one horizontal row.
 * Both the button and the keyboard send key go through send, which forwards to the attached
 * ChatView only when the trimmed text is not empty. The text is neither passed along nor cleared
 * there, and getText exposes the field's live content. setInputMode switches between a multi-line
 * field and a single-line field whose keyboard send key also sends.
 */
package com.melvaren.le.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.interfaces.ChatView;

/**
 * 聊天输入栏：输入框加发送按钮，在代码里搭建；点发送时交给 ChatView.sendText()
 */
public class ChatInput extends LinearLayout {

	/**
	 * 输入方式：TEXT 多行输入（聊天界面），LIVE 单行输入、键盘上的发送键也可发送（直播界面）
	 */
	public enum InputMode {
		TEXT, LIVE
	}

	private EditText editText;
	private Button btnSend;
	private ChatView chatView;

	public ChatInput(Context context) {
		super(context);
		init(context);
	}

	public ChatInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.chat_input_background));
		// 6 dp converted to pixels and cast down to an int; at density 2.0 this gives 12 pixels on
		// each side.
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		editText = new EditText(context);
		editText.setHint(R.string.chat_input_hint);
		// Width 0 with weight 1 lets the field take all the width the button leaves.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		btnSend = new Button(context);
		btnSend.setText(R.string.chat_send);
		addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// Starts in TEXT mode, so a new bar is multi-line until setInputMode(LIVE) is called.
		setInputMode(InputMode.TEXT);
	}

	public void setChatView(ChatView chatView) {
		this.chatView = chatView;
	}

	public void setInputMode(InputMode mode) {
		if (mode == InputMode.LIVE) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setSingleLine(true);
			editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEND) {
						send();
						// Returning true consumes the send action; other actions return false and
						// keep their default handling.
						return true;
					}
					return false;
				}
			});
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editText.setSingleLine(false);
			editText.setMaxLines(4);
			// Clearing the listener stops one set by an earlier LIVE mode from still sending on
			// the editor action.
			editText.setOnEditorActionListener(null);
		}
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	// 有内容才发送
	private void send() {
		// Whitespace-only text such as "   " trims to empty and is ignored, as is any text while
		// no ChatView is attached.
		if (chatView != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
			chatView.sendText();
		}
	}
}
