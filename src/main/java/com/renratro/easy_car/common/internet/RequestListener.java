/*
 * A failed local check reaches it synchronously, on the thread that called startRequest.
 */
package com.renratro.easy_car.common.internet;

/**
 * Receives the answer of a request on the main thread, together with the url it was sent to.
 */
public interface RequestListener {
    void onResponse(String url, RequestResponse response);
}
