/*
 * Builds translucent top and bottom control bars inside a RelativeLayout anchor and drives a
 * VideoView from them. show makes the bars visible, starts a progress refresh that reposts itself
 * every 500 ms while showing, and restarts a hide timer, so each tap or drag keeps the bars up
 * another three seconds; hide cancels both. setVideoView has to be called before play, pause or
 * progress have any effect, since each of those paths checks for a null video view. The seek bar
 * works in thousandths of the duration.
 */
package com.melvaren.le.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvaren.le.interfaces.ClickInterface;

/**
 * 视频控制条，加在 anchor 上：顶部返回键（回调 clickInterface.click(View)），底部播放/暂停、进度条、
 * 时间和全屏/小屏切换键。出现 3 秒后自动隐藏，点视频再出现。
 */
public class MediaController1 {
	/**
	 * Milliseconds the bars stay up after the most recent show call.
	 */
	private static final int SHOW_TIMEOUT = 3000;

	private Context context;
	private ClickInterface clickInterface;
	private VideoView videoView;
	private LinearLayout topBar;
	private LinearLayout bottomBar;
	private TextView tvPlay;
	private SeekBar seekBar;
	private TextView tvTime;
	private ImageView ivSwitch;
	/**
	 * showing gates both the visibility changes and the progress loop; dragging stops the loop
	 * from moving the thumb under the user's finger.
	 */
	private boolean showing;
	private boolean dragging;
	/**
	 * Bound to the looper of the thread that builds the controller; the runnables it runs change
	 * views, which Android allows only on the UI thread.
	 */
	private Handler handler = new Handler();

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	// 显示期间每半秒刷新进度
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (!dragging) {
				setProgress();
			}
			// The loop ends by itself once showing is false, and hide also removes any post still
			// pending.
			if (showing) {
				handler.postDelayed(this, 500);
			}
		}
	};

	public MediaController1(Context context, ClickInterface clickInterface, RelativeLayout anchor) {
		this.context = context;
		this.clickInterface = clickInterface;
		int barColor = Color.argb(150, 0, 0, 0);

		// 顶部：返回
		topBar = new LinearLayout(context);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		topBar.setBackgroundColor(barColor);
		TextView tvBack = textButton("\u2190");
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back tap is handed to the ClickInterface unchanged; the controller takes no
				// action of its own.
				MediaController1.this.clickInterface.click(v);
			}
		});
		topBar.addView(tvBack);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		anchor.addView(topBar, topParams);

		// 底部：播放/暂停、进度、时间、切换
		bottomBar = new LinearLayout(context);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setGravity(Gravity.CENTER_VERTICAL);
		bottomBar.setBackgroundColor(barColor);
		tvPlay = textButton("\u25B6");
		tvPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView != null) {
					if (videoView.isPlaying()) {
						videoView.pause();
					} else {
						videoView.start();
					}
				}
				// Calling show after the toggle refreshes the play label and restarts the hide
				// timer.
				show();
			}
		});
		bottomBar.addView(tvPlay);
		seekBar = new SeekBar(context);
		// A range of 1000 gives steps of one thousandth of the duration, whatever the video
		// length.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(seekListener);
		bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tvTime = new TextView(context);
		tvTime.setTextColor(Color.WHITE);
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tvTime.setText("00:00/00:00");
		bottomBar.addView(tvTime);
		ivSwitch = new ImageView(context);
		int size = dip(24);
		int padding = dip(10);
		ivSwitch.setPadding(padding, padding, padding, padding);
		// 没有设置图标前用一个白框占位
		GradientDrawable frame = new GradientDrawable();
		frame.setStroke(dip(2), Color.WHITE);
		frame.setSize(size, size);
		ivSwitch.setImageDrawable(frame);
		ivSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchScreen();
				show();
			}
		});
		// A 24 dp icon plus 10 dp padding on each side makes a 44 dp square.
		bottomBar.addView(ivSwitch, new LinearLayout.LayoutParams(size + 2 * padding, size + 2 * padding));
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		anchor.addView(bottomBar, bottomParams);

		// Both bars start hidden and appear only once show is called.
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}

	// 全屏或小屏图标
	public void setSwitchCamera(int resId) {
		ivSwitch.setImageResource(resId);
	}

	void setVideoView(VideoView videoView) {
		this.videoView = videoView;
		updatePausePlay();
	}

	void show() {
		// Only the step from hidden to shown posts the progress loop, so repeated show calls never
		// start a second loop.
		if (!showing) {
			showing = true;
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			handler.post(progressRunnable);
		}
		updatePausePlay();
		// Removing the pending hide before reposting it makes the three seconds count from this
		// call, not from an earlier one.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, SHOW_TIMEOUT);
	}

	void hide() {
		showing = false;
		handler.removeCallbacks(hideRunnable);
		handler.removeCallbacks(progressRunnable);
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}

	boolean isShowing() {
		return showing;
	}

	void updatePausePlay() {
		boolean playing = videoView != null && videoView.isPlaying();
		// One label is used while playing, and the other is used while paused or while no video
		// view is set.
		tvPlay.setText(playing ? "\u275A\u275A" : "\u25B6");
	}

	// 横屏与竖屏互换；界面在 onConfigurationChanged 里调整
	private void switchScreen() {
		// Changing orientation needs an Activity; with any other context the tap requests no
		// orientation change.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	private void setProgress() {
		if (videoView == null) {
			return;
		}
		int position = videoView.getCurrentPosition();
		int duration = videoView.getDuration();
		// A zero or negative duration leaves the bar where it is and avoids dividing by zero.
		if (duration > 0) {
			// Widened to long because 1000 times a position past about 35.8 minutes exceeds the
			// int range; for example, 30000 ms of 120000 ms gives 250.
			seekBar.setProgress((int) (1000L * position / duration));
		}
		tvTime.setText(timeText(position) + "/" + timeText(Math.max(duration, 0)));
	}

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			dragging = true;
			// Keeps the bars up for the whole drag; onStopTrackingTouch restarts the timer through
			// show.
			handler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Progress set by setProgress arrives with fromUser false, so only a user's drag
			// seeks.
			if (!fromUser || videoView == null) {
				return;
			}
			int duration = videoView.getDuration();
			if (duration > 0) {
				// Maps the thumb back to milliseconds: progress 250 on a 120000 ms video seeks to
				// 30000.
				int position = (int) ((long) duration * progress / 1000);
				videoView.seekTo(position);
				tvTime.setText(timeText(position) + "/" + timeText(duration));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			dragging = false;
			show();
		}
	};

	private String timeText(int ms) {
		int seconds = ms / 1000;
		int hours = seconds / 3600;
		// Minutes wrap at 60 because hours are shown separately: 3725000 ms gives 1 h 2 min 5 s,
		// shown as 01:02:05, while 65000 ms shows 01:05 with no hour field.
		int minutes = seconds / 60 % 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Builds the white 18 sp text labels that serve as the back and play buttons, with 10 dp of
	 * padding around each for the touch area.
	 */
	private TextView textButton(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int padding = dip(10);
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	private int dip(int value) {
		// Converts dp to pixels using the display density and truncates the result; at density
		// 3.0, 24 dp becomes 72 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
