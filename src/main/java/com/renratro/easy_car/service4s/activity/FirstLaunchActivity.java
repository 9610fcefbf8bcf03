/*
 * Entry screen that shows a three-page image intro only while the stored preferences report a
 * first launch, and otherwise forwards straight to WelcomActivity. Tapping the last intro image
 * records that the intro was seen and then forwards the same way, so later launches skip it.
 */
package com.renratro.easy_car.service4s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renratro.easy_car.common.activity.AllBaseActivity;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;

public class FirstLaunchActivity extends AllBaseActivity implements View.OnClickListener{
	@InjectView(R.id.container)
	ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before inflating; the layout is inflated in both branches, even when the activity
		// finishes at once.
		boolean isFirstLaunch=PreferenceSave.isFirstLaunch(this);
		
		setContentView(R.layout.activity_first_launch);
		ButterKnife.inject(this);
		
		if(isFirstLaunch){
			mViewPager.setAdapter(new MyViewPagerApdater());
		}else {
			startMain();
		}
	}
	
	/**
	 * Each page is a full-size ImageView that also serves as the page key, which is why
	 * isViewFromObject compares by identity and destroyItem removes the object directly.
	 */
	private class MyViewPagerApdater extends PagerAdapter{

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view==obj;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup)container).removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView=new ImageView(FirstLaunchActivity.this);
			int imageres=-1;
			switch (position) {
			case 0:
				imageres=R.drawable.start_one;
				break;
			case 1:
				imageres=R.drawable.start_two;
				break;
			case 2:
				imageres=R.drawable.start_three;
				// Only the third page is clickable, so the user must page to the end to leave the
				// intro.
				imageView.setOnClickListener(FirstLaunchActivity.this);
				break;
			default:
				break;
			}
			imageView.setBackgroundResource(imageres);
			ViewPager.LayoutParams layoutParams=new ViewPager.LayoutParams();
			layoutParams.width=ViewPager.LayoutParams.MATCH_PARENT;
			layoutParams.height=ViewPager.LayoutParams.MATCH_PARENT;
			container.addView(imageView, 0, layoutParams);
			return imageView;
		}
		
	};
	
	/**
	 * finish removes this activity so Back from the next screen does not return here.
	 */
	private void startMain(){
		Intent intent=new Intent(this, WelcomActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		PreferenceSave.markAsUsed(this);
		startMain();
	}
}
