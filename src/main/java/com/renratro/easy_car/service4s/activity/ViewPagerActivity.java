/*
 * Base screen that pairs a ViewPager with two checkboxes acting as tabs, with subclasses supplying
 * the adapter and both checkbox backgrounds. A swipe checks the matching box. Checking a box
 * unchecks the other and moves the pager, so the tabs and the pages stay in step through these
 * listeners.
 */
package com.renratro.easy_car.service4s.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.R;

public abstract class ViewPagerActivity extends ActivityWithBackActionBar
		implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {
	
	private ViewPager mViewPager;
	private CheckBox mLeftCheckBox;
	private CheckBox mRightCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_with_title);
		
		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setOnPageChangeListener(this);
		// getPagerAdapter runs inside super.onCreate, so a subclass's adapter cannot rely on
		// fields that the subclass sets after calling super.onCreate.
		mViewPager.setAdapter(getPagerAdapter());
		
		mLeftCheckBox = (CheckBox) findViewById(R.id.checkbox_left);
		mLeftCheckBox.setBackgroundResource(getLeftButtonDrawableRes());
		mRightCheckBox = (CheckBox) findViewById(R.id.checkbox_right);
		mRightCheckBox.setBackgroundResource(getRightButtonDrawableRes());
		
		mLeftCheckBox.setOnCheckedChangeListener(this);
		mRightCheckBox.setOnCheckedChangeListener(this);
	}
	
	/**
	 * The checkboxes only ever select pages 0 and 1.
	 */
	protected abstract PagerAdapter getPagerAdapter();
	protected abstract int getLeftButtonDrawableRes();
	protected abstract int getRightButtonDrawableRes();

	@Override
	public void onPageScrollStateChanged(int state) {
		MyLog.d(this, "onPageScrollStateChanged state=" + state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		MyLog.d(this, "onPageScrolled position=" + position + " positionOffset=" + positionOffset + " positionOffsetPixels" + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		MyLog.d(this, "onPageSelected position = " + position);
		// Any position other than 0 checks the right box, so a third page would also map to it.
		if (position == 0) {
			mLeftCheckBox.setChecked(true);
		} else {
			mRightCheckBox.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mLeftCheckBox.equals(buttonView)) {
			if (isChecked) {
				mRightCheckBox.setChecked(false);
				mViewPager.setCurrentItem(0);	
			}
		} else if (mRightCheckBox.equals(buttonView)) {
			if (isChecked) {
				mLeftCheckBox.setChecked(false);
				mViewPager.setCurrentItem(1);
			}
		}
	}
	
	
}
