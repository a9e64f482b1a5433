/*
 * Holds a user's location, built empty, from a JSON object or from a Parcel, and written to a
 * Parcel in the same order the Parcel constructor reads it: city, province, latitude, longitude.
 * isEmpty checks only the two names, so a location with coordinates but no city or province still
 * counts as empty.
 */
package com.lornenix.games.werewolf.info.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Where a user is: city, province and the point.
 */
public class CoordinateInfo implements Parcelable {

    private String city;
    private String province;
    private double latitude;
    private double longitude;

    /**
     * Names stay null and both coordinates 0, so isEmpty is true until a setter fills city or
     * province.
     */
    public CoordinateInfo() {
    }

    /** A null object leaves the fields unset. */
    public CoordinateInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing names become empty text, which isEmpty treats the same as null.
            this.city = jsonObject.optString("city");
            this.province = jsonObject.optString("province");
            // The 0 fallback means a missing or non-numeric coordinate becomes 0 instead of NaN,
            // which optDouble returns without a fallback.
            this.latitude = jsonObject.optDouble("latitude", 0);
            this.longitude = jsonObject.optDouble("longitude", 0);
        }
    }

    public CoordinateInfo(Parcel source) {
        // The read order matches writeToParcel.
        this.city = source.readString();
        this.province = source.readString();
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
    }

    /** True when neither city nor province is known. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(city) && TextUtils.isEmpty(province);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null names are allowed; writeString and readString carry null through the round trip.
        dest.writeString(this.city);
        dest.writeString(this.province);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Android finds this static field by name when reading a CoordinateInfo from a Parcel or
     * Intent.
     */
    public static final Creator<CoordinateInfo> CREATOR = new Creator<CoordinateInfo>() {
        @Override
        public CoordinateInfo createFromParcel(Parcel source) {
            return new CoordinateInfo(source);
        }

        @Override
        public CoordinateInfo[] newArray(int size) {
            return new CoordinateInfo[size];
        }
    };
}
