/*
 * Draws a centered, semi-transparent rounded square holding a microphone and five stacked bars, of
 * which level are lit. While recording, a step that reposts itself moves level from 0 to 5 every
 * 200 ms and then wraps back to 0. release and detach remove the step, and release also sets level
 * to 0 so every bar is dim.
 */
package com.melvaren.le.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时盖在界面上的提示：半透明底、话筒和逐格升起的音量条。showRecording() 开始动画，release() 停止。
 */
public class VoiceSendingView extends View {
	private static final int BARS = 5;
	private static final long INTERVAL = 200;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private int level;
	private boolean recording;

	private Runnable step = new Runnable() {
		@Override
		public void run() {
			// 5 becomes (5 + 1) % 6 = 0, so each cycle includes a frame with no bars lit.
			level = (level + 1) % (BARS + 1);
			invalidate();
			postDelayed(this, INTERVAL);
		}
	};

	public VoiceSendingView(Context context) {
		super(context);
	}

	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoiceSendingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void showRecording() {
		// Stops a second call from queuing another step chain that would double the speed.
		if (recording) {
			return;
		}
		recording = true;
		level = 0;
		invalidate();
		postDelayed(step, INTERVAL);
	}

	public void release() {
		recording = false;
		removeCallbacks(step);
		level = 0;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// 居中的正方形面板
		float size = Math.min(w, h);
		float left = (w - size) / 2;
		float top = (h - size) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(160, 0, 0, 0));
		rect.set(left, top, left + size, top + size);
		canvas.drawRoundRect(rect, size / 12, size / 12, paint);

		// 话筒
		paint.setColor(Color.WHITE);
		float micW = size / 6;
		float micH = size / 3;
		// The microphone body is centered at 30% of the panel width, starts at 25% of its height
		// and is a third of the size tall.
		float micLeft = left + size * 0.3f - micW / 2;
		float micTop = top + size * 0.25f;
		rect.set(micLeft, micTop, micLeft + micW, micTop + micH);
		canvas.drawRoundRect(rect, micW / 2, micW / 2, paint);
		paint.setStrokeWidth(size / 40);
		float micCx = micLeft + micW / 2;
		canvas.drawLine(micCx, micTop + micH, micCx, micTop + micH + size / 10, paint);
		canvas.drawLine(micCx - micW / 2, micTop + micH + size / 10, micCx + micW / 2, micTop + micH + size / 10, paint);

		// 音量条，自下而上逐格变长
		float barLeft = left + size * 0.55f;
		float barMaxW = size * 0.25f;
		float barH = size / 20;
		// Bars start at the microphone's bottom edge, 1.8 bar heights apart, each wider than the
		// last. For size 200, bar 0 has its top 18 px above that line and width 10, and bar 4 has
		// its top 90 px above and width 50.
		float bottom = micTop + micH;
		for (int i = 0; i < BARS; i++) {
			// A bar is lit when its index is below level, so level 2 lights the lowest two.
			paint.setColor(i < level ? Color.WHITE : Color.argb(80, 255, 255, 255));
			float barW = barMaxW * (i + 1) / BARS;
			float barTop = bottom - (i + 1) * barH * 1.8f;
			rect.set(barLeft, barTop, barLeft + barW, barTop + barH);
			canvas.drawRect(rect, paint);
		}
	}
}
