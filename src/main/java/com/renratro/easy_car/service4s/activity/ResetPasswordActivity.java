/*
 * Lets a user reset a password in two steps. The timer button checks the phone field and sends a
 * GET for an auth code, starting its timer on success. The done button reads the phone, code and
 * both password fields, builds JSON from them and POSTs it with this activity as listener. A
 * successful reply closes the screen.
 */
package com.renratro.easy_car.service4s.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.common.view.TimerButton;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.internet.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends ActivityWithBackActionBar
		implements View.OnClickListener, RequestListener {
	
	private Button mDoneButton;
	private EditText mPhoneNumberEditText;
	/**
	 * Also the trigger for the auth-code request; its timer starts only after that request reports
	 * success.
	 */
	private TimerButton mTimerButton;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		
		mDoneButton = (Button) findViewById(R.id.btn_submit);
		mPhoneNumberEditText = (EditText) findViewById(R.id.register_text_phone_number);
		mDoneButton.setOnClickListener(this);
		
		mTimerButton = (TimerButton) findViewById(R.id.btn_getAuthCode);
		mTimerButton.setOnClickListener(new ButtonAuthCodeClickListener());
	}
	
	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.forget_password);
	}
	
	/**
	 * Looks the field up on every call, so the value is whatever is typed at the moment of the
	 * click.
	 */
	private String getEditText(int id) {
		return ((EditText)findViewById(id)).getText().toString();
	}
	
	@Override
	public void onClick(View view) {
		// All four values are read at click time and handed to JsonBuilder exactly as typed, with
		// no local checks here.
		String phoneNumber = getEditText(R.id.register_text_phone_number);
		String authCode = getEditText(R.id.register_text_auth_code);
		String password = getEditText(R.id.register_text_password);
		String repassword = getEditText(R.id.register_text_re_password);
		JSONObject data;
		// A JSONException while building the body is only logged, so no request is sent and the
		// user sees no message.
		try {
			data = JsonBuilder.createResetPasswordData(authCode, phoneNumber, password, repassword);
			InternetRequest.getInstance().startRequest(Request.Method.POST, URLRequest.ADVISOR_RESET_PASSWORD, data, this);
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.e(this, "parse json error when create reset password data");
		}
	}
	
	@Override
	public void onResponse(String url, RequestResponse response) {
		// The reply is shown whatever its type, but only a success finishes the activity, so after
		// a failure the fields stay filled for another try.
		showWithResponse(response);
		if (response.getType() == RequestResponse.ResultType.TYPE_SUCCESS) {
			finish();
		}
	}
	
	private class ButtonAuthCodeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String phoneNumber = mPhoneNumberEditText.getText().toString();
			// Accepts only a non-empty string of exactly 11 characters. For example, a
			// 10-character entry shows the format error, and the early return means no request is
			// sent.
			if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
				showErrorMessage(getResources().getString(R.string.phone_number_format_error));
				return;
			}
			
			// Uses its own listener rather than the activity, so the auth-code reply never reaches
			// the activity's onResponse and cannot finish the screen.
			InternetRequest.getInstance().startRequest(Request.Method.GET, URLRequest.createGetIdentifyAuthUrl(phoneNumber), null, new RequestListener() {
				
				@Override
				public void onResponse(String url, RequestResponse response) {
					if (response.getType() == RequestResponse.ResultType.TYPE_SUCCESS) {
						// The timer is started only when the request succeeds, and the reply is
						// shown in both cases.
						mTimerButton.startTimer(-1);
					}
					showWithResponse(response);
				}
			});
			((EditText)findViewById(R.id.register_text_auth_code)).requestFocus();
		}
		
	}
}
