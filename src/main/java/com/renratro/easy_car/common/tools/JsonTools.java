/*
 * Wraps JSONObject getters so that an absent key and a JSON null read as the same default instead
 * of throwing.
 */
package com.renratro.easy_car.common.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a value that may be missing: an absent key or a JSON null gives null, 0 or 0.0.
 */
public class JsonTools {
    public static String getString(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getString(key);
    }

    public static int getInt(JSONObject object, String key) throws JSONException {
        // A value that is present but not numeric still throws JSONException, here and in
        // getDouble.
        return object.isNull(key) ? 0 : object.getInt(key);
    }

    public static double getDouble(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? 0.0 : object.getDouble(key);
    }
}
