/*
 * Checks request bodies on the device before they are sent, choosing a check by the request URL:
 * login, new service, new advisor or password reset. Each check tests its rules in a fixed order
 * and stops at the first failure, setting the response type to TYPE_LOCAL_CHECK_ERROR and its text
 * to a message from string resources. When every rule passes the response is left as it was, and
 * any other URL gets no checks. The field keys read here are those JsonBuilder writes.
 */
package com.renratro.easy_car.service4s.internet;

import android.content.Context;
import android.text.TextUtils;

import com.renratro.easy_car.common.internet.DataValidateInterface;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.JsonTools;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DataValidater implements DataValidateInterface {

	/**
	 * Used only to look up message strings in resources.
	 */
	public Context mContext;
	
	public DataValidater(Context context) {
		mContext = context;
	}
	
	@Override
	public void requestDatCheck(String url, JSONObject jsObject,
			RequestResponse response) {
		// URLs are compared with equals; a URL matching none of the four branches returns with the
		// response unchanged.
		if (URLRequest.ADVISOR_4S_LOGIN_URL.equals(url)) {
			checkLogin(jsObject, response);
		} else if (URLRequest.REGISTER_NEW_SERVICE.equals(url)) {
			checkRegisterNewService(jsObject, response);
		} else if (URLRequest.REGISTER_NEW_ADVISOR.equals(url)) {
			checkRegisterAdvisor(jsObject, response);
		} else if (URLRequest.ADVISOR_RESET_PASSWORD.equals(url)) {
			checkForPassword(jsObject, response);
		}
	}
	
	private void checkForPassword(JSONObject jsObject, RequestResponse response) {
		try {
			// Unlike the other checks, fields here are read through JsonTools.getString rather
			// than JSONObject.getString.
			String authCode = JsonTools.getString(jsObject, "identifyingCode");
			String password = JsonTools.getString(jsObject, "advisorPassword");
			String mobile = JsonTools.getString(jsObject, "advisorMobile");
			String rePassword = JsonTools.getString(jsObject, "repassword");
			
			// Rule order is auth code, password, mobile, then the repeat match, so one body with
			// several problems reports only the first, e.g. a 5-character code gives the
			// code-format message even if the passwords differ.
			if (TextUtils.isEmpty(authCode)) {
				markAsError(response);
				response.setResponseText(getString(R.string.auth_code_can_not_null));
			} else if (authCode.length() != 6) {
				markAsError(response);
				response.setResponseText(getString(R.string.auth_code_format_error));
			} else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
				markAsError(response);
				response.setResponseText(getString(R.string.password_format_error));
			} else if (TextUtils.isEmpty(mobile) || mobile.length() < 11 || mobile.length() > 20) {
				markAsError(response);
				response.setResponseText(getString(R.string.mobile_format_error));
			} else if (!password.equals(rePassword)) {
				markAsError(response);
				response.setResponseText(getString(R.string.password_repassword_not_equals));
			} 
		} catch (JSONException e) {
			MyLog.e(this, e.getMessage());
			e.printStackTrace();
		}
	}
	
	private void checkRegisterAdvisor(JSONObject jsObject, RequestResponse response) {
		try {
			// JSONObject.getString throws JSONException for a missing key, so an absent field ends
			// the check in the catch with only a log entry and the response unchanged.
			String loginName = jsObject.getString("advisorLoginName");
			String password = jsObject.getString("advisorPassword");
			String rePassword = jsObject.getString("repeatPwd");
			String realName = jsObject.getString("advisorRealName");
			String phone = jsObject.getString("advisorMobile");
			String authCode = jsObject.getString("identifyingCode");
			
			// Rules run as login name, password, repeat match, real name, phone, then auth code;
			// the first failure sets the message.
			if (TextUtils.isEmpty(loginName) || loginName.length() < 6 || loginName.length() > 16) {
				markAsError(response);
				response.setResponseText(getString(R.string.account_name_format_error));
			} else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
				markAsError(response);
				response.setResponseText(getString(R.string.password_format_error));
			} else if (!password.equals(rePassword)) {
				markAsError(response);
				response.setResponseText(getString(R.string.password_repassword_not_equals));
			} else if (TextUtils.isEmpty(realName)) {
				markAsError(response);
				response.setResponseText(getString(R.string.name_can_not_null));
			} else if (realName.length() > 10) {
				markAsError(response);
				response.setResponseText(getString(R.string.name_is_too_long));
			} else if (TextUtils.isEmpty(phone)) {
				markAsError(response);
				response.setResponseText(getString(R.string.mobile_can_not_null));
			} else if (phone.length() != 11) {
				markAsError(response);
				response.setResponseText(getString(R.string.phone_number_format_error));
			} else if (TextUtils.isEmpty(authCode)) {
				markAsError(response);
				response.setResponseText(getString(R.string.auth_code_can_not_null));
			} else if (authCode.length() != 6) {
				markAsError(response);
				response.setResponseText(getString(R.string.auth_code_format_error));
			}
		} catch (JSONException e) {
			MyLog.e(this, e.getMessage());
		}
	}
	
	private void checkRegisterNewService(JSONObject jsObject,
			RequestResponse response) {
		try {
			String storeName = jsObject.getString("serviceStoreName");
			String address = jsObject.getString("serviceAddress");
			String phone = jsObject.getString("servicePhone");
			
			// Phone is tested first, then address, then store name, so an entirely blank form
			// reports the phone message.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				markAsError(response);
				response.setResponseText(getString(R.string.phone_number_format_error));
			} else if (TextUtils.isEmpty(address)) {
				markAsError(response);
				response.setResponseText(getString(R.string.address_can_not_null));
			} else if (TextUtils.isEmpty(storeName)) {
				markAsError(response);
				response.setResponseText(getString(R.string.service_name_can_not_null));
			}
		} catch (JSONException e) {
			MyLog.e(this, e.getMessage());
		}
	}
	
	private void checkLogin(JSONObject jsObject, RequestResponse response) {
		try {
			String userName = jsObject.getString("loginName");
			String password = jsObject.getString("loginPwd");
			// Login name and password both need 6 to 16 characters, e.g. a 5-character name fails
			// before the password is looked at.
			if (TextUtils.isEmpty(userName) || userName.length() > 16 || userName.length() < 6 ) {
				markAsError(response);
				response.setResponseText(getString(R.string.account_name_format_error));
			} else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
				markAsError(response);
				response.setResponseText(getString(R.string.password_format_error));
			}
		} catch (JSONException e) {
			MyLog.e(this, e.getMessage());
		}
	}
	
	private String getString(int id) {
		return mContext.getResources().getString(id);
	}
	
	/**
	 * Sets only the type; every caller sets the message text on the next line.
	 */
	private void markAsError(RequestResponse response) {
		response.setType(RequestResponse.ResultType.TYPE_LOCAL_CHECK_ERROR);
	}
}
