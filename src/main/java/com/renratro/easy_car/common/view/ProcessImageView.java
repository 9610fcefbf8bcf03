/*
 * Paints the image and an upload overlay only while override is on. setProgress and
 * setShowOverride each store a value and redraw. onDraw shades the top part of the view for the
 * share not yet sent and writes the percent over it.
 */
package com.renratro.easy_car.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picked image with the progress of its upload over it: the part not yet sent is shaded
 * and the percent is written in the middle. While override is off the view draws nothing, so the
 * image under it shows through, but it still takes taps.
 */
public class ProcessImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress = 0;
    private boolean mShowOverride = false;

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The value is used as given; 100 or more draws no overlay.
     */
    public void setProgress(int percent) {
        mProgress = percent;
        invalidate();
    }

    public void setShowOverride(boolean showOverride) {
        mShowOverride = showOverride;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowOverride) {
            return;
        }
        super.onDraw(canvas);
        if (mProgress < 100) {
            int width = getWidth();
            int height = getHeight();
            mPaint.setColor(0x99000000);
            // Progress 30 on a 200-pixel view shades the top 140 pixels.
            canvas.drawRect(0, 0, width, height * (100 - mProgress) / 100f, mPaint);
            mPaint.setColor(Color.WHITE);
            // A baseline half a text size below the centre roughly centres the text vertically.
            canvas.drawText(mProgress + "%", width / 2f, (height + mPaint.getTextSize()) / 2f, mPaint);
        }
    }
}
