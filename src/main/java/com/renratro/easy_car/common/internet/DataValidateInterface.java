/*
 * InternetRequest.startRequest calls it before every request; only TYPE_LOCAL_CHECK_ERROR on the
 * response stops the send.
 */
package com.renratro.easy_car.common.internet;

import org.json.JSONObject;

/**
 * Checks request data before it is sent. A failed check sets TYPE_LOCAL_CHECK_ERROR and a message
 * on the response; a passed check leaves it untouched.
 */
public interface DataValidateInterface {
    void requestDatCheck(String url, JSONObject data, RequestResponse response);
}
