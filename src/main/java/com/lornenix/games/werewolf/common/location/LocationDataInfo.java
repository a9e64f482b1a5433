/*
 * Extends the base location record with a street address and a request state, and carries both
 * through Android parcels and copies. The parcel constructor reads the base fields first and then
 * the two extra values in the order writeToParcel writes them, so the two methods must change
 * together.
 */
package com.lornenix.games.werewolf.common.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenix.games.werewolf.info.location.LocationInfo;

import java.util.Locale;

/**
 * 加强版的位置信息
 */
public class LocationDataInfo extends LocationInfo {

	/**
	 * 位置请求状态
	 */
	public static enum Type {
		Fail, Success, Waitting, NotStart
	}

	private String address;
	private Type mType = Type.NotStart;

	public LocationDataInfo() {
		super();
	}

	public LocationDataInfo(Parcel source) {
		super(source);
		if (source != null) {
			setAddress(source.readString());
			int iType = source.readInt();
			// An ordinal of -1, which is written for a null state, is skipped, as is any value
			// past the last constant, leaving the NotStart default.
			if (iType >= 0 && iType < Type.values().length) {
				setType(Type.values()[iType]);
			}
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Type getType() {
		return mType;
	}

	public void setType(Type mType) {
		this.mType = mType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		if (dest != null) {
			dest.writeString(getAddress());
			// A null state is written as -1 so the reader can tell it apart from Fail, which is
			// ordinal 0.
			dest.writeInt(getType() == null ? -1 : getType().ordinal());
		}
	}

	@Override
	public String toString() {
		return String.format(Locale.ENGLISH, "%s : %s %s %s,%s", getType(), getProvince(), getCity(),
				String.valueOf(getLongitude()), String.valueOf(getLatitude()));
	}

	@Override
	public LocationDataInfo clone() {
		// Builds a new instance field by field through the setters; a field added to this class or
		// its base must also be copied here.
		LocationDataInfo returnValue = new LocationDataInfo();
		returnValue.setProvince(getProvince());
		returnValue.setCity(getCity());
		returnValue.setLongitude(getLongitude());
		returnValue.setLatitude(getLatitude());
		returnValue.setGPS(isGPS());
		returnValue.setTime(getTime());
		returnValue.setType(getType());
		returnValue.setAddress(getAddress());

		return returnValue;
	}

	public static final Parcelable.Creator<LocationDataInfo> CREATOR = new Parcelable.Creator<LocationDataInfo>() {

		@Override
		public LocationDataInfo createFromParcel(Parcel source) {
			// A null parcel yields null rather than an empty record.
			LocationDataInfo returnValue = null;
			if (source != null) {
				returnValue = new LocationDataInfo(source);
			}
			return returnValue;
		}

		@Override
		public LocationDataInfo[] newArray(int size) {
			return new LocationDataInfo[size];
		}
	};

}
