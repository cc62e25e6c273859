/*
 * Draws a full-screen, semi-transparent black overlay with a rectangular hole above the second
 * quarter of the bottom edge. The hole runs from a quarter to half of the width and reaches
 * dimen_150 up from the bottom. The size comes from the display metrics in each constructor, not
 * from the view's measured size. This means the hole only lines up when the view covers the whole
 * screen.
 */
package com.melvaren.le.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.melvaren.le.R;

public class GuideViewOne extends View {

    /**
     * Display size in pixels, captured once in the constructor and not updated afterwards.
     */
    private int width;
    private int height;
    private Paint paint = new Paint();

    float left, right, top, bottom;

    public GuideViewOne(Context context) {
        super(context);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public GuideViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public GuideViewOne(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ARGB 0x88000000 is black with alpha 0x88, so the content behind stays visible but
        // dimmed.
        paint.setColor(0x88000000);

        // Dimmed overlay with a cut-out above the second quarter of the bottom edge
        Path path = new Path();
        // The outline goes clockwise around the screen but turns up into a notch along the bottom.
        // For example, at 1080×1920 with a 300 px dimension, the unfilled hole spans x 270–540 and
        // y 1620–1920.
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);

        path.lineTo(width / 2f, height);
        // The (int) cast drops any fractional pixel from the dimension before subtracting it from
        // the height.
        path.lineTo(width / 2f, height - (int) getResources().getDimension(R.dimen.dimen_150));
        path.lineTo(width / 4f, height - (int) getResources().getDimension(R.dimen.dimen_150));
        path.lineTo(width / 4f, height);
        path.lineTo(0, height);
        path.close();

        // One filled path draws the whole dimmed frame, and the notch stays undrawn.
        canvas.drawPath(path, paint);
    }

}
