/*
 * Stand-in for the Baidu location SDK's BDLocation (the location service can't be had here): one
 * position fix.
 */
package com.baidu.location;

/**
 * One fix, set once by a package-private constructor without setters; only this package's code
 * builds one.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String addrStr;
    private final String city;

    BDLocation(double latitude, double longitude, float radius, float direction, String addrStr, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.addrStr = addrStr;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDerect() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
