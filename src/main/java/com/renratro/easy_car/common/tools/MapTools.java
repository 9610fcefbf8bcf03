/*
 * Turns a Baidu location into the strings the app sends: its city, and a position with longitude
 * first.
 */
package com.renratro.easy_car.common.tools;

import com.baidu.location.BDLocation;

public class MapTools {

    public static String getCityFromBdLocation(BDLocation location) {
        return location.getCity();
    }

    /**
     * The position text the server keeps for a shop: "longitude,latitude".
     */
    public static String bdLocation2String(BDLocation location) {
        // Longitude 113.25 and latitude 22.5 give "113.25,22.5"; readers of this text must split
        // on the comma in that order.
        return location.getLongitude() + "," + location.getLatitude();
    }
}
