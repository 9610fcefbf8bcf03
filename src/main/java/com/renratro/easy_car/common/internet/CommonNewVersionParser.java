/*
 * Recognises the three apps' version-check and version-detail addresses and fills the response
 * from their replies. isHandled() tells the caller whether the last parseResponse call recognised
 * its address.
 */
package com.renratro.easy_car.common.internet;

import com.renratro.easy_car.common.model.VersionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the replies of the version and version-detail addresses, whatever the app. A reply with a
 * version in "data" is a success carrying a VersionInfo; one without is an error. Every other
 * address is left alone and isHandled() answers false.
 */
public class CommonNewVersionParser {

    private boolean mHandled = false;

    public void parseResponse(String url, JSONObject json, RequestResponse response) {
        // Reset on every call, so isHandled() only describes the most recent url.
        mHandled = isVersionUrl(url);
        if (!mHandled) {
            return;
        }
        // The status message is kept for both outcomes.
        response.setResponseText(json.optString("statusMessage"));
        JSONArray data = json.optJSONArray("data");
        // Example: {"statusMessage":"latest","data":[]} has no first element, so the response
        // becomes TYPE_ERROR with text latest.
        JSONObject version = data == null ? null : data.optJSONObject(0);
        if (version == null) {
            response.setType(RequestResponse.ResultType.TYPE_ERROR);
            return;
        }
        response.setType(RequestResponse.ResultType.TYPE_SUCCESS);
        // A missing versionCode reads as 0 and a missing string field as null.
        response.setResult(new VersionInfo(version.optInt("versionCode"),
                version.optString("versionName", null), version.optString("versionInfo", null),
                version.optString("downloadUrl", null)));
    }

    public boolean isHandled() {
        return mHandled;
    }

    private static boolean isVersionUrl(String url) {
        return URLRequest.getServiceCheckVersionUrl().equals(url)
                || URLRequest.getServiceVersionDetailUrl().equals(url)
                || URLRequest.getCarOwnerCheckVersionUrl().equals(url)
                || URLRequest.getCarOwnerVersionDetailUrl().equals(url)
                || URLRequest.getDriverCheckVersionUrl().equals(url)
                || URLRequest.getDriverVersionDetailUrl().equals(url);
    }
}
