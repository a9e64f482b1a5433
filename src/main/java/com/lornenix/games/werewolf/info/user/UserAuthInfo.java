/*
 * Holds a user's authentication text and image string, read from JSON or a Parcel, and reports
 * through isAuthUser whether both are present. writeToParcel and the Parcel constructor carry info
 * then img, so the order must stay the same in both.
 */
package com.lornenix.games.werewolf.info.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class UserAuthInfo implements Parcelable {

    public UserAuthInfo() {
    }

    public UserAuthInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys become "", which isAuthUser treats the same as null.
            this.info = jsonObject.optString("info");
            this.img = jsonObject.optString("img");
        }
    }

    private String info;
    private String img;

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public UserAuthInfo(Parcel source) {
        // A null Parcel leaves both fields null, so isAuthUser then returns false.
        if (source != null) {
            this.info = source.readString();
            this.img = source.readString();
        }
    }

    /**
     * True only when both info and img are non-null and non-empty; for example info "verified"
     * with img "" gives false.
     */
    public boolean isAuthUser() {
        return !TextUtils.isEmpty(this.info) && !TextUtils.isEmpty(this.img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(this.info);
            dest.writeString(this.img);
        }
    }

    public static final Creator<UserAuthInfo> CREATOR = new Creator<UserAuthInfo>() {
        @Override
        public UserAuthInfo createFromParcel(Parcel source) {
            UserAuthInfo returnValue = null;
            if (source != null) {
                returnValue = new UserAuthInfo(source);
            }
            return returnValue;
        }

        @Override
        public UserAuthInfo[] newArray(int size) {
            return new UserAuthInfo[size];
        }
    };
}
