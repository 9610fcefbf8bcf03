/*
 * Runs a per-second countdown on the button's own message queue. startTimer saves the text,
 * disables the button and runs mTick. mTick reposts itself every second until the count reaches
 * zero, then restores the text and enables the button.
 */
package com.renratro.easy_car.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.renratro.easy_car.service4s.R;

/**
 * A button that, once started, stays disabled and counts the seconds down on its face, then gives
 * back its text and enables itself again.
 */
public class TimerButton extends Button {

    private static final int DEFAULT_SECONDS = 60;

    /** The text to give back; null while no countdown runs. */
    private CharSequence mText;
    private int mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // For 3 seconds the face shows 3, 2 and 1 a second apart, and the text returns a
            // second after 1; 0 restores it at once.
            if (mSecondsLeft > 0) {
                setText(mSecondsLeft + getContext().getString(R.string.second));
                mSecondsLeft--;
                postDelayed(this, 1000);
            } else {
                setText(mText);
                mText = null;
                setEnabled(true);
            }
        }
    };

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param seconds the length of the countdown, or -1 for the default length
     */
    public void startTimer(int seconds) {
        // A restart during a countdown keeps the first saved text, not the number now shown.
        if (mText == null) {
            mText = getText();
        }
        // Drops a pending tick, so a restart never runs two chains at once.
        removeCallbacks(mTick);
        // Any negative value, not only -1, uses 60.
        mSecondsLeft = seconds < 0 ? DEFAULT_SECONDS : seconds;
        setEnabled(false);
        mTick.run();
    }
}
