/*
 * Checks a coupon code for the logged-in advisor's service: the code is typed or scanned, and both
 * routes post it with the advisor's service id. The reply is shown in a dialog whose dismissal
 * closes the screen after a success or restarts scanning otherwise, using the mSuccess flag set in
 * onResponse. The scanner helper is driven by this activity's resume, pause and destroy callbacks.
 */
package com.renratro.easy_car.service4s.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.activity.MipcaActivityCapture;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.internet.JsonBuilder;
import com.renratro.easy_car.service4s.model.Advisor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证优惠券页面
 */
public class CheckCouponActivity extends ActivityWithBackActionBar implements View.OnClickListener, RequestListener {
	
	private Button mOkButton;
	private EditText mCouponIdEditText;
	private MipcaActivityCapture mMipcaActivityCapture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_coupon_activity);

		mOkButton = (Button) findViewById(R.id.btn_submit);
		mCouponIdEditText = (EditText) findViewById(R.id.edit_coupon_id);
		mCouponIdEditText.addTextChangedListener(new CouponEditTextWatcher());

		mOkButton.setOnClickListener(this);

		// A scan fills the field and submits at once, without the submit button.
		mMipcaActivityCapture = new MipcaActivityCapture(this) {

			@Override
			protected void handleDecode(String text) {
				mCouponIdEditText.setText(text);
				carryCoupon(mCouponIdEditText.getText().toString());
			}

			@Override
			protected int getViewFinderViewId() {
				return R.id.viewfinder_view;
			}

			@Override
			protected int getPreviewViewId() {
				return R.id.preview_view;
			}
		};

		mMipcaActivityCapture.init();
	}
	
	private void showResultDialog(String text) {
		AlertDialog dialog = 
				new AlertDialog.Builder(this)
				.setMessage(text)
				.setPositiveButton(R.string.ok, null)
				.create();
		dialog.setOnDismissListener(onDialogDismiss);
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMipcaActivityCapture.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMipcaActivityCapture.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The scanner is released before the activity's own teardown.
		mMipcaActivityCapture.onDestroy();
		super.onDestroy();
	}

	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.check_coupon);
	}

	@Override
	public void onClick(View v) {
		if (mOkButton.equals(v)) {
			carryCoupon(mCouponIdEditText.getText().toString());
		}
	}

	/**
	 * Sends the code as given; a scan still submits even an empty decoded text, though the button
	 * is disabled for an empty field.
	 */
	private void carryCoupon(String couponId) {
		/* TODO 需要检查id的合法性吗? */
		Advisor advisor = ((AppApplication) getApplication()).getLoginedAdvisor();
		// With no logged-in advisor the code is dropped with no message.
		if (advisor != null) {
			try {
				JSONObject data = JsonBuilder.createCheckCouponData(advisor.getServiceId(), couponId);
				InternetRequest.getInstance().startRequest(
						Request.Method.POST, 
						URLRequest.ADVISOR_CHECK_COUPON,
						data, this, this);
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.e(this, "parse json error when create get coupon data");
			}
		}
	}

	@Override
	public void onResponse(String which, RequestResponse requestResult) {
		// Any other result shows the server's text and leaves mSuccess false, so dismissing
		// restarts the scanner for another try.
		if (requestResult.getType() == RequestResponse.ResultType.TYPE_SUCCESS) {
			showResultDialog(getResources().getString(R.string.coupon_check_pass_already_use));
			// Set right after show; the user can only dismiss the dialog later, so its listener
			// sees true.
			mSuccess = true;
		} else {
			showResultDialog(requestResult.getResponseText());
		}
	}

	/**
	 * Submit is enabled only while the field holds text. The layout starts it disabled.
	 */
	private class CouponEditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Also fires when a scan sets the text, so a scanned code enables submit too.
			String couponId = s.toString();
			if (TextUtils.isEmpty(couponId)) {
				mOkButton.setEnabled(false);
			} else {
				mOkButton.setEnabled(true);
			}
		}

	}

	private DialogInterface.OnDismissListener onDialogDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// mSuccess is never reset, so after one success any dismissal closes the screen.
			if (mSuccess) {
				finish();
			} else {
				mMipcaActivityCapture.restart();
			}
		}
	};

	/**
	 * Initialized with the instance, before any callback that reads it.
	 */
	private boolean mSuccess = false;
}
