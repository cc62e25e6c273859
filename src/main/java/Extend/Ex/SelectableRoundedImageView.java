/*
 * Clips the ImageView's drawing to a rounded rectangle with a fixed 6dp corner radius that covers
 * its full bounds.
 */
package Extend.Ex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：绘制时按圆角矩形裁剪
 */
public class SelectableRoundedImageView extends ImageView {
	private Path clipPath = new Path();
	private RectF rect = new RectF();
	private float radius;

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 圆角 6dp
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The path is rebuilt on every draw from the current size, so resizing needs no extra
	 * handling. save/restore limits the clip to this drawing. Only the image is clipped, because
	 * the background is drawn before onDraw and keeps square corners. At density 3 the radius is
	 * 18 px.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
