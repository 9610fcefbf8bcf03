/*
 * Gives a screen a custom action bar built from one layout: a title from getActionBarTitle(), a
 * left button wired to onLeftButtonClick() and a right button hidden at start. Subclasses reach
 * the buttons through the getters to change their text or show the right one.
 */
package com.renratro.easy_car.common.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.easy_car.service4s.R;

/**
 * A screen whose action bar holds a left button (back by default), a centred title and a right
 * button that stays hidden until a screen shows it.
 */
public abstract class ActivityWithBackActionBar extends AllBaseActivity {

    private Button mLeftButton;
    private Button mRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // Only the custom view is shown, so the standard icon and title stay hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_without_icon_center_text);
        // getActionBarTitle() runs here, inside this onCreate, so a subclass must answer it
        // without state that its own onCreate sets after super.
        View view = actionBar.getCustomView();

        ((TextView) view.findViewById(R.id.actionbar_textview)).setText(getActionBarTitle());
        mLeftButton = (Button) view.findViewById(R.id.actionbar_left_button);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick();
            }
        });
        mRightButton = (Button) view.findViewById(R.id.actionbar_right_button);
        mRightButton.setVisibility(View.GONE);
    }

    protected abstract String getActionBarTitle();

    /**
     * Closes the screen; MainActivity opens its drawer instead.
     */
    protected void onLeftButtonClick() {
        finish();
    }

    /**
     * Null until onCreate has run.
     */
    public Button getLeftButton() {
        return mLeftButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }
}
