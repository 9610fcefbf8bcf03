/*
 * Splash screen that opens the next screen exactly once, triggered by whichever comes first: the
 * stored-credential login reply, a location fix, or a timeout. autoLogin may start a login
 * request, a location service is bound to get a fix, and a delayed handler message is the
 * fallback. All three paths end in startMainActivity, which guards with mLaunched and cancels the
 * timeout. It then opens the main or login screen depending on whether an advisor is logged in,
 * and finishes.
 */
package com.renratro.easy_car.service4s.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.android.volley.Request;
import com.renratro.easy_car.common.activity.AllBaseActivity;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.service.CurrentPositionService;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.common.tools.TextUtils;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;
import com.renratro.easy_car.service4s.internet.JsonBuilder;
import com.renratro.easy_car.service4s.model.Advisor;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomActivity extends AllBaseActivity implements RequestListener {
		
	private BDLocationListener mBDLocationListener;
	private CurrentPositionService.LocationServiceConnection mServiceConnection;
	
	/**
	 * 5 * 1000 = 5000 ms before the fallback message fires.
	 */
	private final int TIME_OUT_TO_LAUNCH = 5 * 1000;
	
	private static final int MSG_LAUNCH_TIME_OUT = 1;
	private Handler mHandler = new MyHandler(this);
	
	/**
	 * Set by the first startMainActivity call so that any later trigger returns early.
	 */
	private volatile boolean mLaunched = false;
	// While the auto-login is waiting for its answer, a position alone does not launch.
	private boolean mAutoLoginPending = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);		
		// Called before the service is bound, so mAutoLoginPending is already true by the time a
		// location fix can arrive.
		autoLogin();
		
		bindServiceAndStartLocate();
		mHandler.sendEmptyMessageDelayed(MSG_LAUNCH_TIME_OUT, TIME_OUT_TO_LAUNCH);
	}
	
	private void autoLogin() {
		Advisor advisor = ((AppApplication)getApplication()).getLoginedAdvisor();
		// If an advisor is already logged in, no request is made; the pending flag stays false and
		// the first fix launches.
		if (advisor != null) {
			return;
		}
		String[] userNameAndPassword = PreferenceSave.getUserNameAndPassword(this);
		// Index 0 is the user name and index 1 the password. A null array or either value being
		// empty skips the login.
		if (userNameAndPassword == null || TextUtils.isEmpty(userNameAndPassword[1]) || TextUtils.isEmpty(userNameAndPassword[0])) {
			return;
		}
		
		final String password = userNameAndPassword[1];
		String userName = userNameAndPassword[0];
		JSONObject data;
		try {
			data = JsonBuilder.createLoginData(userName, password);
			// Set only after the JSON is built, so a build failure leaves the flag false and a fix
			// can still launch.
			mAutoLoginPending = true;
			InternetRequest.getInstance().startRequest(Request.Method.POST,
					URLRequest.ADVISOR_4S_LOGIN_URL, data, this);	
		} catch (JSONException e) {
			MyLog.e(this, "meet error when parse json");
		}
		
	}
	
	private void bindServiceAndStartLocate() {
		mBDLocationListener = new MyBDLocationListener();
		mServiceConnection = new CurrentPositionService.LocationServiceConnection(mBDLocationListener);
		Intent intent = CurrentPositionService.startServiceIntent(this);
		bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private class MyBDLocationListener implements BDLocationListener {
		@Override
        public void onReceiveLocation(BDLocation location) {
			((AppApplication)getApplication()).setLastBDLocation(location);
			// While a login is pending, the fix is only stored, and launch waits for the reply or
			// the timeout.
			if (!mAutoLoginPending) {
				startMainActivity();
			}
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Locating is stopped before unbinding; this runs after finish once the next screen has
		// been opened.
		mServiceConnection.stopLocate();
		unbindService(mServiceConnection);
		super.onDestroy();
	}
	
	@Override
	public void onResponse(String url, RequestResponse response) {
		if (URLRequest.ADVISOR_4S_LOGIN_URL.equals(url)) {
			// Cleared whatever the outcome and launch proceeds anyway. A failed login sets no
			// advisor, so it leads to the login screen.
			mAutoLoginPending = false;
			if (response.getType() == RequestResponse.ResultType.TYPE_SUCCESS) {
				Advisor advisor = (Advisor) response.getResult();
				((AppApplication)getApplication()).setLoginedAdvisor(advisor);
			}
			startMainActivity();
		} 
	}
	
	void startMainActivity() {	
		if (mLaunched) {
			return;
		}
		
		mLaunched = true;

		mHandler.removeMessages(MSG_LAUNCH_TIME_OUT);
		// Decided at launch time, so an advisor stored by an earlier successful reply leads to the
		// main screen.
		if (((AppApplication)getApplication()).haveLoginAdvisor()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	static private class MyHandler extends Handler {
		private WeakReference<WelcomActivity> mActivity;
		
		public MyHandler(WelcomActivity activity) {
			mActivity = new WeakReference<WelcomActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets the activity be collected; a message arriving after that is
			// dropped.
			WelcomActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case MSG_LAUNCH_TIME_OUT:
				// On timeout the location-failure message is shown, then launch proceeds with
				// whatever login state exists.
				Toast.makeText(activity, R.string.get_location_fail, Toast.LENGTH_SHORT).show();
				activity.startMainActivity();
				break;
			default:
				break;
			}
		}
	}
}
