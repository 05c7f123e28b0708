// Stand-in for the Baidu map/location SDK, written for this project.
package com.baidu.location;

/**
 * One fix, filled by LocationClient from a platform GPS location.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;

    double latitude;
    double longitude;
    float radius;
    float speed;
    int satelliteNumber;
    String time;
    int locType;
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

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
