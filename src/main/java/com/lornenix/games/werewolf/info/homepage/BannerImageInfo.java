/*
 * Holds one home-page carousel banner, built from a JSON object or from a Parcel, and written back
 * to a Parcel so it can travel between Android components. The JSON constructor reads four keys
 * with the opt methods, so a missing key gives 0 or an empty string instead of an exception. The
 * Parcel constructor and writeToParcel must handle the fields in the same order: id, name, image,
 * post id.
 */
package com.lornenix.games.werewolf.info.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * [功能简述]首页中间轮播数据  <br>
 */
public class BannerImageInfo implements Parcelable{

    /**
     * createFromParcel returns null for a null source instead of building an empty banner.
     */
    public static final Creator<BannerImageInfo> CREATOR = new Creator<BannerImageInfo>() {
        @Override
        public BannerImageInfo createFromParcel(Parcel source) {
            BannerImageInfo returnValue = null;

            if (source != null) {
                returnValue = new BannerImageInfo(source);
            }

            return returnValue;
        }

        @Override
        public BannerImageInfo[] newArray(int size) {
            return new BannerImageInfo[size];
        }
    };

    /**
     * banner编号
     */
    private int bannerId;
    /**
     * banner名称
     */
    private String bannerName;
    /**
     * banner图片
     */
    private String image;
    /**
     * 帖子编号
     */
    private String postShareId;

    /**
     * @param jsonObject 数据
     */
    public BannerImageInfo(JSONObject jsonObject) {
        // Unlike the Parcel constructor, this one has no null check, so a null object throws
        // NullPointerException on this first read.
        this.bannerId = jsonObject.optInt("bannerId");
        this.bannerName = jsonObject.optString("bannerName");
        this.image = jsonObject.optString("image");
        this.postShareId = jsonObject.optString("postShareId");
    }

    /**
     * A null source leaves id 0 and all strings null.
     */
    public BannerImageInfo(Parcel source) {
        if (source != null) {
            this.bannerId = source.readInt();
            this.bannerName = source.readString();
            this.image = source.readString();
            this.postShareId = source.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // The write order must match the read order in the Parcel constructor, or values land
            // in the wrong fields.
            dest.writeInt(this.bannerId);
            dest.writeString(this.bannerName);
            dest.writeString(this.image);
            dest.writeString(this.postShareId);
        }
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getImage() {
        return image;
    }

    public String getPostShareId() {
        return postShareId;
    }
}
