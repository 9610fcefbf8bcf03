/*
 * Registration entry screen with two buttons that both open RegisterServiceInfoActivity; the left
 * one flags the new screen as 4S through an intent extra, the right one does not.
 * ButterKnife.inject must follow setContentView so the buttons exist when their click handlers are
 * bound.
 */
package com.renratro.easy_car.service4s.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.service4s.R;

/**
 * 忘记密码活动
 */

public class ForgetPasswordActivity extends ActivityWithBackActionBar {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register_main);
		ButterKnife.inject(this);
	}
	
	@OnClick(R.id.btn_left_4s)
	void OnLeftButtonClick(){
		startActivity(createServiceActivity(true));
	}
	
	@OnClick(R.id.btn_right_others)
	void onRightButtonClick(){
		startActivity(createServiceActivity(false));		
	}
	
	private Intent createServiceActivity(boolean is4s){
		Intent intent=new Intent(this, RegisterServiceInfoActivity.class);
		// EXTRA_IS_4S is put only when true, so the right button's intent carries no such extra.
		if(is4s){
			intent.putExtra(RegisterServiceInfoActivity.EXTRA_IS_4S, true);
		}
		return intent;
	}

	/**
	 * Title shown in the back-action bar, taken from the register string.
	 */
	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.register);
	}

}
