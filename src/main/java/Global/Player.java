/*
 * Plays one audio track through a MediaPlayer and, in the course preview, keeps a list view in
 * step with the playback position. The first constructor also starts a 100 ms Timer whose task
 * posts to handleProgress. handleProgress pauses playback outside the startTime to endTime window
 * and highlights the content row the position has reached. The second constructor only wires a
 * single play button and schedules no timer. playUrl prepares asynchronously and onPrepared starts
 * playback; stop cancels the timer and releases the player, so pause, play, start and
 * initMediaPlayer must not be called after it.
 */
package Global;

import Global.adapter.ClassPreviewListAdapter;

import Utils.CourseContent;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener {

	/**
	 * Set to null by stop; the timer task and the handler both check for null, so a late tick does
	 * nothing.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * Window bounds in playback milliseconds; an endTime of 0 is replaced by the track duration on
	 * the first progress tick.
	 */
	private long startTime;
	private long endTime;
	private Timer mTimer = new Timer();
	private BaseAdapter adapter;
	private List<CourseContent> contents;
	private ImageView preview_play;
	/**
	 * Starts at -1 so that the first row entered always triggers a highlight.
	 */
	private int index = -1;
	private ListView listView;
	private int playType = 0;
	private Button btnPlayOnce;
	public void initType(int type) {
		this.playType = type;
	}

	public Player(long startTime, long endTime, final BaseAdapter adapter,
			final List<CourseContent> contents, final ImageView preview_play,
			final Button btnPlayOnce, final ListView listView) {

		this.startTime = startTime;
		this.endTime = endTime;
		this.adapter = adapter;
		this.contents = contents;
		this.preview_play = preview_play;
		this.listView = listView;
		this.btnPlayOnce = btnPlayOnce;

		try {

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放的流媒体类型
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			// Registered in place of this object, so the class's own empty onCompletion is not
			// used by this player.
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					((ClassPreviewListAdapter) adapter).ChangeState(-1, -1);
					preview_play.setSelected(false);
					btnPlayOnce.setVisibility(View.GONE);
					((ClassPreviewListAdapter) adapter).initType(0);

					((ClassPreviewListAdapter) adapter).notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ticks every 100 ms until stop cancels the timer; a cancelled Timer cannot be scheduled
		// again.
		mTimer.schedule(mTimerTask, 0, 100);

	}
	
	public Player(final ImageButton play) {
		 
		try {

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放的流媒体类型
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					play.setSelected(false);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置课程结束时间
	 * 
	 * @param endTime
	 */
	public void updateEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * 设置课程开始时间
	 * 
	 * @param startTime
	 */
	public void updateStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 播放音频（通过音频路径）
	 * 
	 * @param audioUrl
	 */
	public void playUrl(String audioUrl) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(audioUrl);// 设置数据源
			mediaPlayer.prepareAsync();// prepare自动播放
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Timer's thread, so it only posts to the handler; when isPlaying throws, a tick
	 * is still posted.
	 */
	TimerTask mTimerTask = new TimerTask() {
		public void run() {
			if (mediaPlayer == null)
				return;
			try

			{
				if (mediaPlayer.isPlaying()) {
					handleProgress.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handleProgress.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Bound to the Looper of the thread that constructs the Player, which must be the UI thread
	 * because the handler changes views.
	 */
	Handler handleProgress = new Handler() {

		public void handleMessage(Message msg) {
			if (mediaPlayer == null)
				return;
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();

			if (endTime == 0)
				endTime = duration;

			// 首先判断当前课程是否正常播放
			if (position < startTime || position >= endTime) {
				// The window is half-open: with startTime 5000 and endTime 12000, position 12000
				// pauses while 11999 keeps playing.
				pause();
				preview_play.setSelected(false);
				btnPlayOnce.setVisibility(View.GONE);
				((ClassPreviewListAdapter) adapter).ChangeState(-1, 1);
				((ClassPreviewListAdapter) adapter).notifyDataSetChanged();

				return;
			}

			// Row i runs from its own start to the next row's start, and the last row runs to the
			// track end; with starts of 0, 10000 and 25000 ms on a 40000 ms track, position 12000
			// falls in row 1.
			for (int i = 0; i < contents.size(); i++) {
				int startTime, endTime;
				startTime = (int) Resolve.str2Long(contents.get(i)
						.getStarttime());

				if (i + 1 == contents.size()) {
					endTime = duration;
				} else {
					endTime = (int) Resolve.str2Long(contents.get(i + 1)
							.getStarttime());
				}
				
				
				// Comparing with index updates the adapter once per row change rather than on
				// every tick.
				if (position >= startTime && position < endTime && index != i) {
					index = i;
					if (playType == 1) {
						listView.smoothScrollToPosition(index);
						((ClassPreviewListAdapter) adapter).initVisable(index);
					}
				
					((ClassPreviewListAdapter) adapter).ChangeState(i, 1);
					((ClassPreviewListAdapter) adapter).notifyDataSetChanged();

				}

			}

		}
	};

	/**
	 * Leftover milliseconds are dropped, so 65300 gives 01:05; minutes are not capped, so 6000000
	 * gives 100:00.
	 */
	public static String formatTimeFromProgress(int millis) {
		String time;
		int progress = millis / 1000;
		int minute = progress / 60;
		int second = progress % 60;
		if (minute < 10) {
			time = "0" + minute;
		} else {
			time = "" + minute;
		}

		time += ":";
		if (second < 10) {
			time = time + "0" + second;
		} else {
			time = time + second;
		}

		return time;
	}

	/**
	 * Parses min:sec or min:sec.millis; 01:05.300 gives 60000 + 5000 + 300 = 65300, and a string
	 * without a colon throws.
	 */
	public static long str2Long(String time) {
		String[] s = time.split("\\:");
		int min = Integer.parseInt(s[0]);

		int sec = 0, mill = 0;
		if (s[1].contains(".")) {

			String[] ss = s[1].split("\\.");
			sec = Integer.parseInt(ss[0]);
			mill = Integer.parseInt(ss[1]);
		} else {
			sec = Integer.parseInt(s[1]);
		}
		return min * 60 * 1000 + sec * 1000 + mill;

	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void play() {
		mediaPlayer.start();
	}

	public void start() {
		mediaPlayer.start();
	}

	public void stop() {
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 加载MediaPlayer
	 * 
	 * @param type
	 */
	public void initMediaPlayer(int type) {

		// Type 0 loops from the beginning by zeroing startTime; any other type plays once.
		if (type == 0) {
			startTime = 0;
			mediaPlayer.setLooping(true);
		} else {
			mediaPlayer.setLooping(false);
		}

		mediaPlayer.start();
	}

	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {

	}

	public void onCompletion(MediaPlayer mp) {

	}

	/**
	 * Starts playback, then seeks straight to startTime, so a preview begins partway into the
	 * track.
	 */
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		mediaPlayer.seekTo((int) startTime);
	}

}
