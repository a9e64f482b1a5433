/*
 * Holds a mutable location record: province, city, coordinates, a GPS flag and a capture time,
 * which can be passed through a Parcel. Both coordinates start at the sentinel 1023, outside the
 * valid latitude range (±90) and longitude range (±180). isVerify reports true only once both
 * coordinates have been set to something else. In the parcel, latitude is written before longitude
 * and the boolean is stored as an int.
 */
package com.lornenix.games.werewolf.info.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * [功能简述]位置信息  <br>
 */
public class LocationInfo implements Parcelable {

    private String province;        //省
    private String city;            //市
    // 1023 表示未获取到有效坐标
    private double longitude = 1023;    //经度
    /**
     * 0 cannot serve as the sentinel because 0,0 is a real position; 1023 can never be a real
     * coordinate.
     */
    private double latitude = 1023; //纬度
    private boolean isGPS;              //是利用GPS获取位置信息
    private long dataTime;            //获取位置信息的时间

    public LocationInfo(){

    }

    /**
     * A null source keeps both coordinates at 1023, so isVerify returns false for that object.
     */
    public LocationInfo(Parcel source) {
        if (source != null) {
            setProvince(source.readString());
            setCity(source.readString());
            setLatitude(source.readDouble());
            setLongitude(source.readDouble());
            // Only 1 reads as true; any other stored int gives false.
            setGPS(source.readInt() == 1);
            setTime(source.readLong());
        }
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isGPS() {
        return isGPS;
    }

    public void setGPS(boolean GPS) {
        isGPS = GPS;
    }

    /**
     * Compares exactly against the sentinel. Latitude 31.2 with longitude still 1023 gives false,
     * and so does a location where only one setter was called.
     */
    public boolean isVerify() {
        if (latitude != 1023 && longitude != 1023) {
            return true;
        }
        return false;
    }

    public long getTime() {
        return dataTime;
    }

    public void setTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel source) {
            LocationInfo returnValue = null;

            if (source != null) {
                returnValue = new LocationInfo(source);
            }

            return returnValue;
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(getProvince());
            dest.writeString(getCity());
            // Latitude goes before longitude, matching the reads in the Parcel constructor even
            // though the fields are declared in the other order.
            dest.writeDouble(getLatitude());
            dest.writeDouble(getLongitude());
            // Parcel has no boolean writer used here, so the flag is encoded as 1 or 0.
            dest.writeInt(isGPS() ? 1 : 0);
            dest.writeLong(getTime());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
