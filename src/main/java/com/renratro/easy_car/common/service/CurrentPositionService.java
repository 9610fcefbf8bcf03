/*
 * A client binds with a LocationServiceConnection that holds a location listener. On connection
 * the service is reached through the in-process binder and a fresh LocationClient starts for that
 * listener. stopLocate() on the connection, or the service's destruction, stops the client.
 */
package com.renratro.easy_car.common.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Bound service that runs the location client. Once bound through a LocationServiceConnection,
 * every position reaches that connection's listener until stopLocate().
 */
public class CurrentPositionService extends Service {

    private LocationClient mLocationClient;

    /**
     * Only names this service; the shown code receives clients through onBind.
     */
    public static Intent startServiceIntent(Context context) {
        return new Intent(context, CurrentPositionService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocateBinder();
    }

    @Override
    public void onDestroy() {
        stopLocate();
        super.onDestroy();
    }

    /**
     * A new client per start, so a listener of an earlier connection gets no more positions.
     */
    private void startLocate(BDLocationListener listener) {
        stopLocate();
        // The application context keeps the client from holding on to a screen.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }

    private void stopLocate() {
        if (mLocationClient != null) {
            // Stopped and dropped, so a second stop is a no-op.
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    private class LocateBinder extends Binder {
        CurrentPositionService getService() {
            return CurrentPositionService.this;
        }
    }

    public static class LocationServiceConnection implements ServiceConnection {
        private final BDLocationListener mListener;
        private CurrentPositionService mService;

        public LocationServiceConnection(BDLocationListener listener) {
            mListener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a client in the same process, where the binder is the
            // LocateBinder itself.
            mService = ((LocateBinder) service).getService();
            mService.startLocate(mListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After the service's process dies the connection forgets it, so stopLocate() becomes
            // a no-op.
            mService = null;
        }

        /**
         * Stops locating; does nothing when the service was never connected.
         */
        public void stopLocate() {
            if (mService != null) {
                mService.stopLocate();
            }
        }
    }
}
