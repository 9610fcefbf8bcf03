// Stand-in for the Baidu location SDK, not the real library: it hands on to Android, taking the
// position from LocationManager (GPS and network providers) and the address parts from Geocoder.
// Positions reach the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        for (String provider : PROVIDERS) {
            try {
                mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    // Unlike Baidu's client, which answers later, this sends a last known position
                    // to the listeners before start returns.
                    onLocationChanged(last);
                }
            } catch (RuntimeException e) {
                // no such provider, or no location permission
                Log.e("LocationClient", provider + ": " + e.getMessage());
            }
        }
    }

    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                bdLocation.setAddrStr(address.getAddressLine(0));
                bdLocation.setProvince(address.getAdminArea());
                bdLocation.setCity(address.getLocality());
            }
        } catch (IOException e) {
            Log.e("LocationClient", "geocoder: " + e.getMessage());
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
