/*
 * Draws a dot at the left edge and up to two concentric right-facing arcs; level 1 to 3 sets how
 * many appear, with level 1 showing the dot alone. showRecording posts a step that reposts itself
 * and cycles level every 300 ms; release and detach remove it, and release leaves level 3, showing
 * both arcs.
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
 * 语音条上的声波图标：一个圆点和两道弧。showRecording() 后声波逐道亮起循环（播放中），
 * release() 停止并显示完整的三道。
 */
public class VoicePlayView extends View {
	private static final int LEVELS = 3;
	private static final long INTERVAL = 300;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int level = LEVELS;
	private boolean playing;

	private Runnable step = new Runnable() {
		@Override
		public void run() {
			// Cycles 1, 2, 3, then back to 1, since 3 % 3 + 1 is 1.
			level = level % LEVELS + 1;
			invalidate();
			postDelayed(this, INTERVAL);
		}
	};

	public VoicePlayView(Context context) {
		super(context);
		init();
	}

	public VoicePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoicePlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.parseColor("#666666"));
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	// 开始播放动画
	public void showRecording() {
		// Without this guard a second call would queue another step chain and double the animation
		// speed.
		if (playing) {
			return;
		}
		playing = true;
		level = 1;
		invalidate();
		postDelayed(step, INTERVAL);
	}

	// 停止动画，恢复静止图标
	public void release() {
		playing = false;
		removeCallbacks(step);
		level = LEVELS;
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
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		if (h <= 0 || w <= 0) {
			return;
		}
		// 圆心在左边缘中间，声波向右展开
		float cx = getPaddingLeft();
		float cy = getPaddingTop() + h / 2;
		// The arcs reach r above and below the center, so the radius limit is the smaller of the
		// width and half the height; the stroke is an eighth of that, but at least 2 px.
		float max = Math.min(w, h / 2);
		float stroke = Math.max(2, max / 8);
		paint.setStrokeWidth(stroke);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx + stroke, cy, stroke, paint);
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 2; i <= level; i++) {
			// With max 40 and stroke 5, the level 2 arc has radius 17.5 and the level 3 arc 37.5;
			// taking off half the stroke keeps the outer arc inside the bounds.
			float r = max * (i - 1) / (LEVELS - 1) - stroke / 2;
			oval.set(cx - r, cy - r, cx + r, cy + r);
			// Starting at -45 degrees and sweeping 90 draws the quarter arc facing right, centered
			// on the horizontal line.
			canvas.drawArc(oval, -45, 90, false, paint);
		}
	}
}
