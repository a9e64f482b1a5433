/*
 * Represents one shop item, built from a JSON object or a Parcel, with constants for the item's
 * ownership state. The JSON constructor reads eight keys with opt methods, so missing keys give 0
 * or an empty string. A null object leaves the ints at 0 and the strings null. The Parcel
 * constructor and writeToParcel share one field order, and any change must be made in both.
 */
package com.lornenix.games.werewolf.info.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The OWN_STATUS values line up with the ints read into propsOwnStatus; a product whose JSON lacks
 * that key reads as 0, which equals OWN_STATUS_NEVER.
 */
public class ShopProductInfo  implements Parcelable {


    /** 道具未曾拥有 */
    public static final int OWN_STATUS_NEVER = 0;
    /** 道具已经拥有 */
    public static final int OWN_STATUS_OWN = 1;
    /** 道具过期 */
    public static final int OWN_STATUS_EXPRIED = 2;

    public static final Creator<ShopProductInfo> CREATOR = new Creator<ShopProductInfo>() {
        @Override
        public ShopProductInfo createFromParcel(Parcel source) {
            ShopProductInfo returnValue = null;

            if (source != null) {
                returnValue = new ShopProductInfo(source);
            }

            return returnValue;
        }

        @Override
        public ShopProductInfo[] newArray(int size) {
            return new ShopProductInfo[size];
        }
    };

    /** 产品编号 */
    private int productId;
    /** 产品名称 */
    private String name;
    /** 产品安卓售价 */
    private int price;
    /** 产品图片 */
    private String img;
    /** 描述 */
    private String bewrite;
    /** 提示信息 */
    private String showText;
    /** 头像状态 */
    private int avatarStatus;
    /** 道具拥有状态 */
    private int propsOwnStatus;

    /**
     * The null check lets ShopInfo pass optJSONObject results through. For example, a non-object
     * array element becomes a product with id 0, price 0 and null strings.
     */
    public ShopProductInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.productId = jsonObject.optInt("productId");
            this.name = jsonObject.optString("name");
            // The price comes from the "androidPrice" key, not a generic price key.
            this.price = jsonObject.optInt("androidPrice");
            this.img = jsonObject.optString("img");
            this.bewrite = jsonObject.optString("bewrite");
            this.showText = jsonObject.optString("showText");
            this.avatarStatus = jsonObject.optInt("avatarStatus");
            this.propsOwnStatus = jsonObject.optInt("propsOwnStatus");
        }
    }

    /**
     * The read order is id, name, price, img, bewrite, showText, avatarStatus, propsOwnStatus.
     * Ints and strings are interleaved, so reordering one side misreads every later field.
     */
    public ShopProductInfo(Parcel source) {
        if (source != null) {
            this.productId = source.readInt();
            this.name = source.readString();
            this.price = source.readInt();
            this.img = source.readString();
            this.bewrite = source.readString();
            this.showText = source.readString();
            this.avatarStatus = source.readInt();
            this.propsOwnStatus = source.readInt();
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // Must mirror the read order in the Parcel constructor exactly.
            dest.writeInt(this.productId);
            dest.writeString(this.name);
            dest.writeInt(this.price);
            dest.writeString(this.img);
            dest.writeString(this.bewrite);
            dest.writeString(this.showText);
            dest.writeInt(this.avatarStatus);
            dest.writeInt(this.propsOwnStatus);
        }
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }

    public String getBewrite() {
        return bewrite;
    }

    public String getShowText() {
        return showText;
    }

    public int getAvatarStatus() {
        return avatarStatus;
    }

    public int getPropsOwnStatus() {
        return propsOwnStatus;
    }
}
