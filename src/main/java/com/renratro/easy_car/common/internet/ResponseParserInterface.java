/*
 * InternetRequest.parse calls it with the reply as JSON; if it throws JSONException, the response
 * becomes TYPE_ERROR with the internet error text.
 */
package com.renratro.easy_car.common.internet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server reply into type, text and result of the response. Returns false when no result
 * object was set.
 */
public interface ResponseParserInterface {
    boolean parseResponse(String url, JSONObject data, RequestResponse response) throws JSONException;
}
