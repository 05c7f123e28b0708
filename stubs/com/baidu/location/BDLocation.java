// Stand-in for the Baidu map/location SDK, written for this project.
package com.baidu.location;

/**
 * One fix, filled by LocationClient from a platform GPS location.
 */
public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
