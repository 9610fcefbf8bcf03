/*
 * Checks in two network steps whether a newer app version exists and reports the result through a
 * callback. A client binds, takes the service from MyBinder, and calls startChecking. The first
 * GET reads the latest version from checkUrl. Only when that version code is higher than the
 * installed one does a second GET fetch the details from detailUrl. Each response path ends in a
 * listener call, with null whenever nothing is newer or a response does not hold a VersionInfo.
 */
package com.renratro.easy_car.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.Request;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.model.VersionInfo;
import com.renratro.easy_car.common.tools.MyLog;

/**
 * Bound service that asks the version server whether a newer version than the installed one
 * exists, and hands its details (or null) to the listener.
 */
public class NewVersionCheckingService extends Service {

    /**
     * Receives the newer version's details, or null when there is none or a request failed.
     */
    public interface NewVersionListener {
        void onNewVersionReceive(VersionInfo info);
    }

    public class MyBinder extends Binder {
        /**
         * Hands a bound client the service itself, so it can call startChecking directly.
         */
        public NewVersionCheckingService getService() {
            return NewVersionCheckingService.this;
        }
    }

    /**
     * One binder for the service's lifetime; every client gets the same one.
     */
    private final MyBinder mBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void startChecking(String checkUrl, final String detailUrl, final NewVersionListener listener) {
        InternetRequest.getInstance().startRequest(Request.Method.GET, checkUrl, null, new RequestListener() {
            @Override
            public void onResponse(String url, RequestResponse response) {
                VersionInfo latest = getVersionInfo(response);
                // A failed check and an up-to-date app both give null; equal codes count as not
                // newer, so a latest 12 against an installed 12 reports null.
                if (latest == null || latest.getVersionCode() <= getInstalledVersionCode()) {
                    listener.onNewVersionReceive(null);
                    return;
                }
                InternetRequest.getInstance().startRequest(Request.Method.GET, detailUrl, null, new RequestListener() {
                    @Override
                    public void onResponse(String url, RequestResponse response) {
                        // A failed detail request also reaches the listener, as null.
                        listener.onNewVersionReceive(getVersionInfo(response));
                    }
                });
            }
        });
    }

    /**
     * Anything but a successful result carrying a VersionInfo gives null, so callers treat failure
     * and a wrong payload alike.
     */
    private static VersionInfo getVersionInfo(RequestResponse response) {
        if (response.getType() == RequestResponse.ResultType.TYPE_SUCCESS
                && response.getResult() instanceof VersionInfo) {
            return (VersionInfo) response.getResult();
        }
        return null;
    }

    private int getInstalledVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.e(this, "can not read the installed version");
            // The largest int makes every server version look not newer, so a failed read ends in
            // a null report rather than an update prompt.
            return Integer.MAX_VALUE;
        }
    }
}
