// Stand-in for the location SDK's result: a position with its province, city and address.
package com.baidu.location;

public class BDLocation {

    /** A satellite fix. */
    public static final int TypeGpsLocation = 61;

    private int locType;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String addrStr;

    /**
     * An all-field constructor stands in for the SDK's empty constructor and setters, which this
     * stub lacks.
     */
    public BDLocation(int locType, double latitude, double longitude, String province, String city, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
