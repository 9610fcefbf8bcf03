/*
 * Builds request bodies as flat JSONObjects, one static factory per request, each putting its
 * arguments under the key names the server reads. Keys in the login, new service, new advisor and
 * reset bodies are the same ones DataValidater reads back, so a key renamed here must be renamed
 * there too. Values go in as given; only createNewServiceData leaves any out.
 */
package com.renratro.easy_car.service4s.internet;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

	/**
	 * The phone argument is stored under loginName, the key checkLogin reads.
	 */
	public static JSONObject createLoginData(String phone, String password) throws JSONException {
		JSONObject attr = new JSONObject();

		// With org.json, putting a null value removes the key, so a null argument gives a body
		// without that field.
		attr.put("loginName", phone);
		attr.put("loginPwd", password);
		
		return attr;
	}
	
	public static JSONObject createQueryActiveOrderData(String advisorId) throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("advisorId", advisorId);
		
		return attr;
	}
	
	public static JSONObject createReceiveOrderData(String orderNumber) throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("orderNumber", orderNumber);
		
		return attr;
	}
	
	public static JSONObject createRejectOrderData(String orderNumber, String reason) throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("orderNumber", orderNumber);
		attr.put("reason", reason);
		
		return attr;
	}
	
	public static JSONObject createQueryServiceInfoData(String serviceId) throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("serviceId", serviceId);
		
		return attr;
	}
	
	/**
	 * The amount travels as a string, not a number.
	 */
	public static JSONObject createPayMaintainCost(String orderNumber, String amount) throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("orderNumber", orderNumber);
		attr.put("amount", amount);

		return attr;
	}
	
	/**
	 * The city and model name go under serviceCity and serviceSubBrand, the same keys parseShop4s
	 * reads from shop records.
	 */
	public static JSONObject createQuery4sListData(String cityName, String modleName) throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("serviceCity", cityName);
		attr.put("serviceSubBrand", modleName);
		
		return attr;
	}

	public static JSONObject createNewServiceData(String name,
			String address, String mapPosition, String city,
			String province, String phone, String brand, String modleName) throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("serviceStoreName", name);
		attr.put("serviceAddress", address);
		attr.put("servicePosition", mapPosition);
		attr.put("serviceCity", city);
		attr.put("serviceProvince", province);
		attr.put("servicePhone", phone);
		
		// Brand and sub-brand are optional and are left out when null or empty instead of being
		// sent as empty strings.
		if (!TextUtils.isEmpty(brand)) {
			attr.put("serviceBrand", brand);
		}
		
		if (!TextUtils.isEmpty(modleName)) {
			attr.put("serviceSubBrand", modleName);
		}

		return attr;
	}
	
	public static JSONObject createNewAdvisorData(String serviceId, String loginName,
			String password, String rePassword, String advisorName,
			String advisorPhone, String authCode) throws JSONException {
		JSONObject attr = new JSONObject();

		// serviceServiceId is the same key parseAdvisor reads the service id from.
		attr.put("serviceServiceId", serviceId);
		attr.put("advisorLoginName", loginName);
		attr.put("advisorPassword", password);
		// This body uses repeatPwd while the reset body uses repassword; each matches the key its
		// check in DataValidater reads.
		attr.put("repeatPwd", rePassword);
		attr.put("advisorRealName", advisorName);
		attr.put("advisorMobile", advisorPhone);
		attr.put("identifyingCode", authCode);
		
		return attr;
	}
	
	public static JSONObject createResetPasswordData(String authCode,
			String phone, String password, String rePassword)
			throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("identifyingCode", authCode);
		attr.put("advisorMobile", phone);
		attr.put("advisorPassword", password);
		// Key repassword is what checkForPassword compares against advisorPassword.
		attr.put("repassword", rePassword);  
		
		return attr;
	}

	public static JSONObject createCheckCouponData(
			String serviceId, String couponNumberStr) throws JSONException {
		JSONObject attr = new JSONObject();

		attr.put("serviceId", serviceId);
		// The coupon number is sent under the plain key number.
		attr.put("number", couponNumberStr);
		
		return attr;
	}
}
