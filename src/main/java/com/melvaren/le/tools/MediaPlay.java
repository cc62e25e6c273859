/*
 * Replaces whatever the caller's player holds with a new path and starts it. prepare is
 * synchronous, so a network path blocks the calling thread until the player is ready.
 */
package com.melvaren.le.tools;

import android.media.MediaPlayer;

/**
 * 用调用者的 MediaPlayer 播放本地文件或网络地址；释放由调用者负责
 */
public class MediaPlay {
	private MediaPlayer mediaPlayer;

	public MediaPlay(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	// 停掉正在放的，换成 path；文件缺失或格式不对时不播放
	public void play(String path) {
		try {
			// reset returns the player to idle from any state, which setDataSource requires.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
