/*
 * Plays short raw sounds through a SoundPool: play only starts a load, and the listener set in the
 * constructor plays each sample once its load reports status 0.
 */
package com.melvaren.le.tools;

import android.content.Context;
import android.media.SoundPool;

/**
 * 用 SoundPool 播放 raw 里的短音效（如鼓掌）
 */
public class SoundPoolPlay {
	private SoundPool soundPool;

	public SoundPoolPlay(SoundPool soundPool) {
		this.soundPool = soundPool;
		// 载入完成后才能播放
		this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				if (status == 0) {
					pool.play(sampleId, 1, 1, 0, 0, 1);
				}
			}
		});
	}

	public void play(Context context, int rawId) {
		soundPool.load(context, rawId, 1);
	}
}
