/*
 * Stand-in for the Baidu location SDK (not served by any registry): a location fix as
 * LocationClient (also a stand-in) reports it.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    /** No permission or no provider: the fix failed. */
    public static final int TypeServerError = 167;

    public int locType;
    public String time;
    public double latitude;
    public double longitude;
    public double altitude;
    public float radius;
    public float speed;
    public int satelliteNumber;
    public String addrStr;
    public String city;
    public String adCode;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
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

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
