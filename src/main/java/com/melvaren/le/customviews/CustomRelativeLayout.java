/*
 * Draws two crossing diagonal lines, an X, centred in the view after super.onDraw. Each line's
 * ends lie on a circle whose diameter is the dimen_630 dimension. onSizeChanged stores the size
 * that onDraw reads, so the centre follows the latest layout.
 */
package com.melvaren.le.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melvaren.le.R;

/**
 * 自定义RelativeLayout
 */
public class CustomRelativeLayout extends RelativeLayout{
    /**
     * Set in onSizeChanged and read in onDraw to find the centre.
     */
    private int width, height;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of dimen_630, used as the radius r of the circle holding all four line ends.
        float circleHeight = getResources().getDimension(R.dimen.dimen_630)/2;
        // A new Paint is built on every draw, with colour and stroke width read from resources.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.umeng_socialize_text_time));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_2));

        // Offsetting both axes by r/√2 puts the ends at 45° on the circle; for r = 100 the offset
        // is about 70.7, so this line runs from (cx−70.7, cy−70.7) to (cx+70.7, cy+70.7). width/2
        // and height/2 use integer division.
        canvas.drawLine((float) (width/2 - circleHeight/Math.sqrt(2)),(float) (height/2 - circleHeight/Math.sqrt(2)),
                (float) (width/2 + circleHeight/Math.sqrt(2)),(float) (height/2 + circleHeight/Math.sqrt(2)), paint);

        // Mirror of the first line, from top right to bottom left, completing the X.
        canvas.drawLine((float) (width/2 + circleHeight/Math.sqrt(2)),(float) (height/2 - circleHeight/Math.sqrt(2)),
                (float) (width/2 - circleHeight/Math.sqrt(2)),(float) (height/2 + circleHeight/Math.sqrt(2)), paint);
    }

}
