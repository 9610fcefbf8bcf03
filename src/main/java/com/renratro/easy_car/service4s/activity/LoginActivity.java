/*
 * Login screen for a service advisor: it pre-fills a saved account, posts the entered phone number
 * and password, and on success stores the account and opens the main screen. onCreate binds views
 * and then picks one of two modes. Saved-account mode shows the head photo and hides the phone
 * input row; fresh mode shows the input row, and the change-account button switches back to it.
 * onLoginButtonClick sends the request, and onResponse, the RequestListener callback, saves the
 * credentials and head url before moving on.
 */
package com.renratro.easy_car.service4s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;
import com.renratro.easy_car.service4s.internet.JsonBuilder;
import com.renratro.easy_car.service4s.model.Advisor;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActivityWithBackActionBar implements RequestListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// The fields are filled here, so this must follow setContentView and come before any use
		// of the views below.
		ButterKnife.inject(this);
		mPhoneNumberText.setInputType(InputType.TYPE_CLASS_TEXT);
		initUserNameAndPassword();
	}

	private void initUserNameAndPassword() {

		String[] info = PreferenceSave.getUserNameAndPassword(this);

		// Index 0 holds the saved user name; if it is empty there was no earlier login, so the
		// input row is shown instead.
		if (!TextUtils.isEmpty(info[0])) {
			mPhoneNumberText.setText(info[0]);
			changeModel(false);
		} else {
			changeModel(true);
		}

	}

	/**
	 * true shows the phone input row and hides the saved-account header; false does the opposite
	 * and loads the stored name and head image into that header.
	 */
	private void changeModel(boolean reset) {
		if (reset) {
			mPhotoContainer.setVisibility(View.GONE);
			mChangeAccountButton.setVisibility(View.GONE);
			setPhoneNumberInputTextVisible(true);
		} else {
			mPhotoContainer.setVisibility(View.VISIBLE);
			mChangeAccountButton.setVisibility(View.VISIBLE);
			setPhoneNumberInputTextVisible(false);
			String[] info = PreferenceSave.getUserNameAndPassword(this);
			TextView textName = (TextView) findViewById(R.id.text_phonenumber);
			textName.setText(info[0]);

			// head url
			String url = PreferenceSave.getHeadUrl(this);
			NetworkImageView imageView = (NetworkImageView) findViewById(R.id.image_head);
			imageView.setImageUrl(URLRequest.getAdvisorHearImageUrl(url), InternetRequest.getInstance().gerImageLoader());
		}
	}

	@OnClick(R.id.btn_change_user)
	void onChangeModeClick() {
		changeModel(true);
		// Clearing the password stops the previous account's password from being sent with a newly
		// typed number.
		mPasswordText.setText(null);
	}

	private void setPhoneNumberInputTextVisible(boolean b) {
		int vis = b ? View.VISIBLE : View.GONE;
		mPhoneNumberText.setVisibility(vis);
		mPhoneTab.setVisibility(vis);
		mPhoneLineView.setVisibility(vis);

	}

	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.login);
	}

	@InjectView(R.id.edit_text_phone_number)
	EditText mPhoneNumberText;
	@InjectView(R.id.edit_text_password)
	EditText mPasswordText;

	@InjectView(R.id.container_head)
	View mPhotoContainer;
	@InjectView(R.id.btn_change_user)
	Button mChangeAccountButton;

	@InjectView(R.id.text1)
	View mPhoneTab;
	@InjectView(R.id.view_line)
	View mPhoneLineView;

	@OnClick(R.id.btn_register)
	void onRegisterButtonClick() {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
		// finish removes the login screen from the back stack.
		finish();
	}

	@OnClick(R.id.btn_login)
	void onLoginButtonClick() {
		try {
			JSONObject object = JsonBuilder.createLoginData(mPhoneNumberText.getText().toString(), mPasswordText.getText().toString());
			InternetRequest.getInstance().startRequest(Request.Method.POST, URLRequest.ADVISOR_4S_LOGIN_URL, object, this, this);
		} catch (JSONException e) {
			MyLog.e(this, "Parse json error when create login data");
		}

	}

	@OnClick(R.id.btn_forget_password)
	void onForgetPasswordClick() {
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResponse(String url, RequestResponse response) {
		// Every response, failed or not, is shown to the user first.
		showWithResponse(response);
		if (response.getType() == RequestResponse.ResultType.TYPE_SUCCESS) {
			if (URLRequest.ADVISOR_4S_LOGIN_URL.equals(url)) {
				// The credentials are read from the fields when the reply arrives, so they are
				// whatever the fields hold at that moment.
				PreferenceSave.saveUserNameAndPassword(this, mPhoneNumberText.getText().toString(), mPasswordText.getText()
						.toString());
				// For the login url the result is cast to Advisor; the head url saved here is what
				// changeModel shows on the next launch.
				Advisor advisor = (Advisor) response.getResult();
				PreferenceSave.saveHeadImage(this, advisor.getHeadUrl());
				((AppApplication) getApplication()).setLoginedAdvisor(advisor);
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

}
