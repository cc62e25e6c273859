/*
 * Builds a dialog for importing new words. Its title shows the import status and its buttons use
 * resource text. The positive button calls the caller's listener and then runs the import on a new
 * thread. That thread reports its start and end to a Handler, which updates the title, and it
 * passes the progress bar to the import routine so the routine can show progress.
 */
package com.melvaren.le.word;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

public class ImportNewWordDialog extends Dialog{
	public ImportNewWordDialog(Context context) {
		super(context);
	}

	public ImportNewWordDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter stores text and a listener and returns the builder for chaining. Nothing is
	 * inflated until create(), so setters called after create() have no effect on a dialog already
	 * built.
	 */
	@SuppressLint("HandlerLeak")
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * Assigned in create() and read by the handler and the import runnable, so it is null
		 * until create() runs.
		 */
		MyApplication global=null;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;

			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;

			return this;
		}

		/**
		 * The layout is built from whatever button text and listeners are set at this point. A
		 * button whose text was never set is hidden.
		 */
		public ImportNewWordDialog create() {
			global = (MyApplication)((MyApplication)this.context.getApplicationContext());

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ImportNewWordDialog dialog = new ImportNewWordDialog(context,R.style.AlertDialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.import_newword, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			final TextView tvTitle=(TextView)layout.findViewById(R.id.dialogTitle);
			ImageView d=(ImageView)layout.findViewById(R.id.titleDivider);
			d.setBackgroundColor(Color.parseColor("#249ef6"));
			final ProgressBar progressBar=(ProgressBar)layout.findViewById(R.id.progressBar);

			// Updates the title with the import status on the UI thread
			final Handler handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Codes 257 and 258 are the only ones sent, both by importFunc below: 257
					// before the import starts and 258 after it returns. Any other code leaves the
					// title unchanged.
					if(msg.what==257){
						tvTitle.setText(global.getString(R.string.import_record_status1));
					}else if(msg.what==258){
						tvTitle.setText(global.getString(R.string.import_record_status3));
					}

				};
			};
			// The import runs off the UI thread, so it cannot touch tvTitle directly; it sends
			// messages to the handler instead. The 258 message is sent only if importNewWord
			// returns without throwing.
			final Runnable importFunc=new Runnable() {
				@Override
				public void run() {

					Message msg= new Message();
					msg.what=257;
					handler.sendMessage(msg);
					global.newword.importNewWord(progressBar);

					Message msg2= new Message();
					msg2.what=258;
					handler.sendMessage(msg2);
				}
			};


			// set the confirm button
			if (positiveButtonText != null) {

				setBtnBackground(layout,R.id.positive_button_layout);
				((TextView) layout.findViewById(R.id.positive_button_text)).setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((RelativeLayout) layout.findViewById(R.id.positive_button_layout))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The caller's listener runs first, then a new import thread
									// starts. Each click starts another thread, and this code does
									// not dismiss the dialog.
									positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
									new Thread(importFunc).start();
								}
							});
				}
			} else {
				// Without positive text the whole button layout is hidden, even if a listener was
				// set.
				layout.findViewById(R.id.positive_button_layout).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {

				setBtnBackground(layout,R.id.negative_button_layout);
				((TextView) layout.findViewById(R.id.negative_button_text))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((RelativeLayout) layout.findViewById(R.id.negative_button_layout))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// Here only the text view is hidden, not the negative button layout.
				layout.findViewById(R.id.negative_button_text).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
		/**
		 * Both buttons get the same drawable, which is loaded fresh from resources on each call.
		 */
		public void setBtnBackground(View v,int ctrlID){

			RelativeLayout btn=((RelativeLayout) v.findViewById(ctrlID));
			Drawable d = context.getResources().getDrawable(R.drawable.bg_layout_0_pressed);
			btn.setBackgroundDrawable(d);
		}
	}
}
