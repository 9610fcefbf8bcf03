/*
 * Draws a vertical strip of letters in equal slots and maps touches to a slot index. setLetters
 * replaces the list and redraws. A touch down or move finds the slot under the finger, marks it
 * through setCurrentTouchedLetter and reports it to the listener. Callers can also mark a letter
 * from outside, with no callback.
 */
package com.renratro.easy_car.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter side bar: draws its letters top to bottom, marks the current one, and tells the
 * listener which letter a touch is on.
 */
public class AzView extends View {

    public interface onTouchedLetterChangeListener {
        void onTouchedLetterChange(int index);
    }

    private static final int COLOR_NORMAL = 0xff666666;
    private static final int COLOR_CURRENT = 0xfffb6945;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mLetters = new ArrayList<String>();
    /**
     * -1, or any index outside the list, leaves every letter in the normal colour.
     */
    private int mCurrent = -1;
    private onTouchedLetterChangeListener mListener;

    public AzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        // The list is kept, not copied, so later changes to it appear on the next draw.
        mLetters = letters;
        requestLayout();
        invalidate();
    }

    public void setCurrentTouchedLetter(int index) {
        if (mCurrent != index) {
            mCurrent = index;
            invalidate();
        }
    }

    public void setOnTouchedLetterChangedListener(onTouchedLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mLetters.size();
        if (count == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / count;
        // The size is the smaller of 80% of a slot and 14 scaled pixels, so a crowded bar shrinks
        // its letters.
        mPaint.setTextSize(Math.min(itemHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? COLOR_CURRENT : COLOR_NORMAL);
            // Puts the baseline half a text size below the slot's centre; with 20-pixel slots and
            // 14-pixel text, letter i sits at 20i + 17.
            float y = itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2;
            canvas.drawText(mLetters.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mLetters.size();
        int action = event.getAction();
        if (count == 0 || getHeight() == 0
                || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)) {
            // Returning true even here keeps the rest of the gesture coming to this view.
            return true;
        }
        // On a 260-pixel bar with 26 letters, y = 55 gives 55 × 26 / 260 = 5, the sixth letter.
        int index = (int) (event.getY() * count / getHeight());
        // A finger dragged above or below the bar stays on the first or last letter.
        index = Math.max(0, Math.min(count - 1, index));
        // A down always reports, even on the marked letter, so a tap on it is not lost; moves
        // report only a change.
        if (index != mCurrent || action == MotionEvent.ACTION_DOWN) {
            setCurrentTouchedLetter(index);
            if (mListener != null) {
                mListener.onTouchedLetterChange(index);
            }
        }
        return true;
    }
}
