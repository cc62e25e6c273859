/*
 * Wraps a MediaPlayer in a SurfaceView and tracks two states: currentState is what the player has
 * reached, and targetState is what the caller asked for. A player is created only when both a Uri
 * and a live surface exist, so setVideoURI and surfaceCreated each try openVideo, and whichever
 * comes second starts async preparation. On preparation the view applies a pending seek, resizes
 * to the video, and starts if start was already called. Losing the surface releases the player and
 * clears the target. Public controls act on the player only in a playback state and otherwise just
 * record intent, while an optional MediaController1 is shown, hidden or told to update its pause
 * and play state.
 */
package com.melvaren.le.customviews;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频播放视图：SurfaceView + MediaPlayer，用法同 android.widget.VideoView，控制条为 MediaController1
 */
public class VideoView extends SurfaceView {
	// 播放器状态
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private Uri uri;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private MediaController1 mediaController;
	private int currentState = STATE_IDLE;
	// 调用者想要的状态：准备好以后据此决定是否开始播放
	private int targetState = STATE_IDLE;
	/**
	 * A seek in milliseconds requested before the player was ready, applied in onPrepared; 0 means
	 * no pending seek.
	 */
	private int seekWhenPrepared;
	/**
	 * Set from the player; 0 until known, which leaves onMeasure at the default sizing.
	 */
	private int videoWidth;
	private int videoHeight;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnErrorListener onErrorListener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				openVideo();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Clearing the holder makes openVideo wait for the next surface; release(true)
				// also clears the target, so playback will not start by itself on that surface.
				surfaceHolder = null;
				if (mediaController != null) {
					mediaController.hide();
				}
				release(true);
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shrinks one side to keep the video's ratio. For a 1080×1920 area and a 1280×720 video,
		// 1280*1920 > 1080*720, so height becomes 1080*720/1280 = 607 and the width stays 1080.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		// 按视频宽高比缩进给定的区域
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		// A new source drops any seek pending from the old one.
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setMediaController(MediaController1 controller) {
		// Hides the old controller before the swap; the new one is linked back to this view
		// through setVideoView.
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		if (mediaController != null) {
			mediaController.setVideoView(this);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfoListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	private void openVideo() {
		if (uri == null || surfaceHolder == null) {
			// 等 surface 建好后再打开
			return;
		}
		// release(false) keeps targetState, so a start called before the surface or the new source
		// was ready still plays after preparation.
		release(false);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setDataSource(getContext(), uri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once and preparedListener finishes the setup; until then the
			// PREPARING state keeps isInPlaybackState false.
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (Exception e) {
			// A setup failure marks both states as errors and reports through the same listener as
			// player errors, so the caller's error or completion listener still runs.
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release(boolean clearTargetState) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (clearTargetState) {
				targetState = STATE_IDLE;
			}
		}
	}

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			currentState = STATE_PREPARED;
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
			// The caller's listener has already run at this point, and seekTo now sees PREPARED,
			// so it seeks directly and clears seekWhenPrepared.
			if (seekWhenPrepared != 0) {
				seekTo(seekWhenPrepared);
			}
			if (videoWidth != 0 && videoHeight != 0) {
				// setFixedSize matches the surface buffer to the video, and requestLayout reruns
				// onMeasure with the new ratio.
				getHolder().setFixedSize(videoWidth, videoHeight);
				requestLayout();
			}
			if (targetState == STATE_PLAYING) {
				start();
			}
			if (mediaController != null) {
				mediaController.show();
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
				requestLayout();
			}
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			currentState = STATE_PLAYBACK_COMPLETED;
			// PLAYBACK_COMPLETED is still a playback state, so a later start plays again from the
			// player's current position.
			targetState = STATE_PLAYBACK_COMPLETED;
			if (mediaController != null) {
				mediaController.updatePausePlay();
			}
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// With no caller listener this returns false, reporting the info as unhandled.
			return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
		}
	};

	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			if (mediaController != null) {
				mediaController.hide();
			}
			// 未处理的错误按播放结束处理
			if (onErrorListener != null && onErrorListener.onError(mp, what, extra)) {
				return true;
			}
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A press toggles the controller only while a prepared player exists; the event still goes
		// on to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mediaController != null) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.show();
			}
		}
		return super.onTouchEvent(ev);
	}

	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		// The target is recorded even when the player is not ready, so onPrepared can start
		// playback later.
		targetState = STATE_PLAYING;
		if (mediaController != null) {
			mediaController.updatePausePlay();
		}
	}

	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
		if (mediaController != null) {
			mediaController.updatePausePlay();
		}
	}

	// 重新打开视频（如回到界面时）
	public void resume() {
		openVideo();
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			// Unlike release, this stops without a reset and clears both states; the surface
			// holder is kept, so resume can reopen the same Uri.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			targetState = STATE_IDLE;
		}
	}

	public void seekTo(int msec) {
		// Before preparation the position is only remembered, and onPrepared applies it.
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	// 未准备好时为 -1
	public int getDuration() {
		if (isInPlaybackState()) {
			return mediaPlayer.getDuration();
		}
		return -1;
	}

	/**
	 * True only with a player in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
	 */
	private boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}
}
