/*
 * Builds a titleless dialog whose content is made entirely in code. The Builder collects an
 * optional title, an optional message and up to two button labels with listeners. create()
 * assembles a rounded white vertical layout from these and installs it as the dialog's content. A
 * button passes its click to its listener with the positive or negative code, or dismisses the
 * dialog when no listener was given. All sizes are converted from dp through the context's display
 * metrics.
 */
package Extend.Ex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和确定/取消两个按钮，界面在代码里生成
 */
public class AlertDialogEx extends Dialog {
	/**
	 * requestWindowFeature has to run before any content is set, and create() sets the content
	 * only after this constructor returns.
	 */
	public AlertDialogEx(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each section is added only for a non-null field, so an empty Builder gives a dialog with
		 * nothing but an empty button row. The order is the title over a 1dp divider in the same
		 * blue, then the message, then the buttons.
		 */
		public AlertDialogEx create() {
			final AlertDialogEx dialog = new AlertDialogEx(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.WHITE);
			background.setCornerRadius(dip(6));
			layout.setBackgroundDrawable(background);

			if (title != null) {
				TextView tvTitle = new TextView(context);
				tvTitle.setText(title);
				tvTitle.setTextColor(Color.parseColor("#249ef6"));
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tvTitle.setPadding(dip(16), dip(14), dip(16), dip(10));
				layout.addView(tvTitle);
				View divider = new View(context);
				divider.setBackgroundColor(Color.parseColor("#249ef6"));
				layout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(1)));
			}
			if (message != null) {
				TextView tvMessage = new TextView(context);
				tvMessage.setText(message);
				tvMessage.setTextColor(Color.DKGRAY);
				tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tvMessage.setPadding(dip(16), dip(16), dip(16), dip(16));
				layout.addView(tvMessage);
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// The positive button is added first, so it sits on the left. Both buttons have weight
			// 1, so two buttons split the row evenly.
			if (positiveButtonText != null) {
				buttons.addView(button(dialog, positiveButtonText, positiveButtonClickListener,
						DialogInterface.BUTTON_POSITIVE));
			}
			if (negativeButtonText != null) {
				buttons.addView(button(dialog, negativeButtonText, negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE));
			}
			layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// The content is fixed at 280dp wide. The window background is made transparent so
			// only the rounded white drawable shows, not the default window frame.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(dip(280), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			return dialog;
		}

		/**
		 * Width 0 with weight 1 shares the row equally among the buttons. When a listener exists
		 * the click does not dismiss the dialog, so that listener must close it itself if it
		 * should close.
		 */
		private TextView button(final AlertDialogEx dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView button = new TextView(context);
			button.setText(text);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.parseColor("#249ef6"));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setPadding(0, dip(12), 0, dip(12));
			button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}

		/**
		 * Converts dp to pixels and truncates the result. For example, at density 2.0 dip(6) gives
		 * 12 and dip(280) gives 560.
		 */
		private int dip(int value) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					context.getResources().getDisplayMetrics());
		}
	}
}
