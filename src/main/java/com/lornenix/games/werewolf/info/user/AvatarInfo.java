/*
 * Holds two avatar image strings, original and small, filled from a decoded message, a JSON object
 * or a Parcel; each of these constructors leaves both fields null when handed null. writeToParcel
 * and the Parcel constructor pass the same two strings in the same order, so CREATOR can rebuild
 * an instance sent between Android components.
 */
package com.lornenix.games.werewolf.info.user;

import WSerialization_Data.WSerializationData;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AvatarInfo implements Parcelable {

    public AvatarInfo() {
    }

    public AvatarInfo(WSerializationData.WSPlayerImage imageProto) {
        if (imageProto != null) {
            // getOriginal and getSmall return byte strings, which toStringUtf8 decodes as UTF-8
            // text.
            this.original = imageProto.getOriginal().toStringUtf8();
            this.small = imageProto.getSmall().toStringUtf8();
        }
    }

    public AvatarInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optString yields an empty string, not null, for a missing key, so a JSON avatar
            // without "small" ends with small equal to "".
            this.original = jsonObject.optString("original");
            this.small = jsonObject.optString("small");
        }
    }

    private String original;
    private String small;

    public String getOriginal() {
        return this.original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getSmall() {
        return this.small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public AvatarInfo(Parcel source) {
        if (source != null) {
            this.original = source.readString();
            this.small = source.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(this.original);
            dest.writeString(this.small);
        }
    }

    public static final Creator<AvatarInfo> CREATOR = new Creator<AvatarInfo>() {
        @Override
        public AvatarInfo createFromParcel(Parcel source) {
            AvatarInfo returnValue = null;
            if (source != null) {
                returnValue = new AvatarInfo(source);
            }
            return returnValue;
        }

        @Override
        public AvatarInfo[] newArray(int size) {
            return new AvatarInfo[size];
        }
    };
}
