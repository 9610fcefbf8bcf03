/*
 * Turns server JSON replies into model objects stored on a RequestResponse. parseResponse first
 * offers the reply to CommonNewVersionParser; if that does not handle it, commonParseResponse maps
 * the numeric status to success or error and copies the status message. Only a successful reply is
 * then routed by URL to the parser for orders, the advisor, shops or car brands, each reading the
 * data array and setting the result. The boolean return tells the caller whether the reply was
 * handled here.
 */
package com.renratro.easy_car.service4s.internet;

import com.renratro.easy_car.common.internet.CommonNewVersionParser;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.ResponseParserInterface;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.JsonTools;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.model.Advisor;
import com.renratro.easy_car.service4s.model.CarBrand;
import com.renratro.easy_car.service4s.model.CarType;
import com.renratro.easy_car.service4s.model.Order;
import com.renratro.easy_car.service4s.model.Shop4s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser implements ResponseParserInterface {
	/**
	 * A new CommonNewVersionParser is made per reply, and its isHandled flag decides whether the
	 * local parsing below runs at all.
	 */
	private boolean handleNewVersionParser(String requestUrl,
			JSONObject resultData, RequestResponse requestResponse)
			throws JSONException {
		CommonNewVersionParser newVersionParser = new CommonNewVersionParser();
		newVersionParser.parseResponse(requestUrl, resultData, requestResponse);
		return newVersionParser.isHandled();
	}

	@Override
	public boolean parseResponse(String requestUrl, JSONObject resultData,
			RequestResponse requestResponse) throws JSONException {
		// Starts true so a reply taken by the new-version parser returns true without any status
		// mapping here.
		boolean handled = true;
		if (!handleNewVersionParser(requestUrl, resultData, requestResponse)) {
			commonParseResponse(requestUrl, resultData, requestResponse);
			// An error reply keeps the type and text set by commonParseResponse but returns false.
			if (requestResponse.getType() == RequestResponse.ResultType.TYPE_SUCCESS) {
				if (URLRequest.ADVISOR_4S_LIST_ACTIVE_RECEIVE_ORDER.equals(requestUrl)
						|| URLRequest.ADVISOR_4S_LIST_ACTIVE_SEND_ORDER.equals(requestUrl)
						|| URLRequest.ADVISOR_4S_LIST_HISTORY_RECEIVE_ORDER.equals(requestUrl)
						|| URLRequest.ADVISOR_4S_LIST_HISTORY_SEND_ORDER.equals(requestUrl)) {
					parseOrder(resultData, requestResponse);
				} else if (URLRequest.ADVISOR_4S_LOGIN_URL.equals(requestUrl)) {
					parseAdvisor(resultData, requestResponse);
				} else if (URLRequest.GET_4S_SHOP_LIST_URL.equals(requestUrl)
						|| URLRequest.REGISTER_NEW_SERVICE.equals(requestUrl)) {
					parseShop4s(resultData, requestResponse);
				} else if(URLRequest.QUERY_CAR_BRAND_URL.equals(requestUrl)) {
					parseCarBrand(resultData, requestResponse);
				} else {
					// A successful reply for a URL not listed keeps its type and text, gets no
					// result, and returns false.
					handled = false;
				}
			} else {
				handled = false;
			}
		}
		
		return handled;
	}

	private void parseCarBrand(JSONObject resultData,
			RequestResponse requestResponse) throws JSONException {
		// Maps each brand to the list of its model types.
		Map<CarBrand, List<CarType>> result = new HashMap<CarBrand, List<CarType>>();
		// A missing data array throws JSONException out of parseResponse, since it sits outside
		// the per-brand try.
		JSONArray datas = resultData.getJSONArray("data");
		for (int i = 0; i < datas.length(); i ++) {
			// Any failure inside one brand, including one thrown by parseCarType, is caught and
			// skips that brand only; the others are still parsed.
			try {
				JSONObject brandObject = datas.getJSONObject(i);
				String brandName = JsonTools.getString(brandObject, "carBrandName");
				String shortName = brandObject.getString("carBrandFirstLetter");
				String iconName = brandObject.getString("carBrandIconPicName");
				JSONArray typesArray = brandObject.getJSONArray("carBrandTypeList");
				
				CarBrand brand = new CarBrand(shortName, brandName, iconName);
				
				List<CarType> types = parseCarType(typesArray, brand);
				// Each model's series is added to its brand, so a brand with three types gets
				// three addModelSeries calls.
				for (CarType carType:types) {
					brand.addModelSeries(carType.getCarModelSeries());
				}
				
				result.put(brand, types);
			} catch (Exception exce) {
				exce.printStackTrace();
			}
		}
		
		requestResponse.setResult(result);
	}
	
	/**
	 * Throws on the first element that is not an object, which parseCarBrand turns into dropping
	 * the whole brand.
	 */
	private List<CarType> parseCarType(JSONArray typesArray, CarBrand brand) throws JSONException {
		List<CarType> result = new ArrayList<CarType>();
		for (int i = 0; i < typesArray.length(); i ++) {
			JSONObject typeObject = typesArray.getJSONObject(i);
			
			String modleSeries = JsonTools.getString(typeObject, "carModelSeries");
			String modleName = JsonTools.getString(typeObject, "carModelName");
			
			CarType carType = new CarType(modleSeries, modleName, brand);
			result.add(carType);
		}
		return result;
	}
	
	private void parseShop4s(JSONObject resultData,
			RequestResponse requestResponse) throws JSONException {
		List<Shop4s> shopList = new ArrayList<Shop4s>();
		JSONArray datas = resultData.getJSONArray("data");
		for (int i = 0; i < datas.length(); i ++) {
			try {
				JSONObject shopData = datas.getJSONObject(i);
				String shopName = JsonTools.getString(shopData, "serviceStoreName");
				String address = JsonTools.getString(shopData, "serviceAddress");
				String mapPosition = JsonTools.getString(shopData, "servicePosition");
				String cityName = JsonTools.getString(shopData, "serviceCity");
				String phone = JsonTools.getString(shopData, "servicePhone");
				String brand = JsonTools.getString(shopData, "serviceBrand");
				String brandIconName = JsonTools.getString(shopData, "serviceBrandIconName");
				String shopId = JsonTools.getString(shopData, "serviceId");
				String isPartner = JsonTools.getString(shopData, "serviceIsPartner");
				// Read with JSONObject.getString, so a missing display order throws and the catch
				// below skips the whole shop.
				String displayOrderStr = shopData.getString("serviceDisplayOrder");
				int displayOrder = 0;
				try {
					// A non-numeric value is logged and leaves 0, e.g. "abc" gives 0 while "3"
					// gives 3.
					displayOrder = Integer.parseInt(displayOrderStr);
				} catch(NumberFormatException e) {
					MyLog.e(this, "the response of serviceDisplayOrder is not a number :" + displayOrderStr);
				}
				
				// Partner status is true only for the exact string "1"; "0", "true" or a missing
				// value give false.
				Shop4s shop = new Shop4s(shopName, address, phone, brandIconName, brand, shopId, mapPosition, cityName, "1".equals(isPartner), displayOrder);
			
				shopList.add(shop);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		requestResponse.setResult(shopList);
	}

	private void parseAdvisor(JSONObject resultData,
			RequestResponse requestResponse) throws JSONException {
		JSONArray datas = resultData.getJSONArray("data");
		// Only the first element is used; an empty array leaves no result set at all.
		if (datas.length() > 0) {
			JSONObject advisorContent = datas.getJSONObject(0);
			String advisorId = JsonTools.getString(advisorContent, "advisorId");
			String serviceId = JsonTools.getString(advisorContent, "serviceServiceId");
			String loginName = JsonTools.getString(advisorContent, "advisorLoginName");
			String realName = JsonTools.getString(advisorContent, "advisorRealName");
			String phone = JsonTools.getString(advisorContent, "advisorMobile");
			String isDiscard = JsonTools.getString(advisorContent, "advisorIsDiscard");
			String headImage = JsonTools.getString(advisorContent, "advisorHeadPortraitPath");
			
			// The advisor counts as discarded only when advisorIsDiscard is exactly "1".
			Advisor advisor = new Advisor(advisorId, serviceId, loginName, realName, phone, "1".equals(isDiscard));
			advisor.setHeadUrl(headImage);
			
			requestResponse.setResult(advisor);
		}
	}

	private void parseOrder(JSONObject resultData,
			RequestResponse requestResponse) throws JSONException {
		List<Order> result = new ArrayList<Order>();
		JSONArray orderDatas = resultData.getJSONArray("data");
		// Orders that fail to parse (Order.parseJson gives null) are logged and skipped, so the
		// list can be shorter than "data".
		for (int i = 0; i < orderDatas.length(); i ++) {
			try {
				JSONObject orderData = orderDatas.getJSONObject(i);
				Order order = Order.parseJson(orderData);
				if (order != null)
					result.add(order);
			} catch (JSONException e) {
				// A malformed element is logged and skipped, the rest of the list still parsed.
				MyLog.e(this, "parse order error when get order");
			}
		}
		requestResponse.setResult(result);
	}

	private void commonParseResponse(String url, JSONObject resultData,
			RequestResponse requestResponse) throws JSONException {
		// getInt throws JSONException when status is missing, ending parseResponse before any type
		// is set.
		int status = resultData.getInt("status");
		boolean isError = false;
		switch (status) {
		// status codes treated as success
		case 105:
		case 107:
		case 110:
		case 206:
		case 612:
		case 614:
		case 622:
		case 623:
		case 637:
			isError = false;
			break;

		// status codes treated as error
		case 201:
		case 202:
		case 203:
		case 207:
		case 638:
		case 101:
		case 102:
		case 103:
		case 104:
		case 112:
		case 611:
		case 613:
		case 621:
		case 624:
		case 645:
			isError = true;
			break;
			
		// An unlisted code is logged but isError stays false, so the reply counts as success, e.g.
		// status 999 gives TYPE_SUCCESS.
		default:
			MyLog.e(this, "Unknown respose code:" + status);
			break;
		}

		requestResponse.setType(isError ? RequestResponse.ResultType.TYPE_ERROR
				: RequestResponse.ResultType.TYPE_SUCCESS);
		// statusMessage is required; if it is missing, getString throws after the type has already
		// been set.
		requestResponse.setResponseText(resultData.getString("statusMessage"));
	}

}
