/*
 * Parses the home page's centre block. Button labels come from the "showText" object, and a banner
 * list comes from the "banners" array, with each element handed to BannerImageInfo. getJSONObject
 * and getJSONArray throw JSONException when a key is missing or has the wrong type. The handler
 * ignores that exception, so fields parsed before the failure are kept and later ones stay null.
 */
package com.lornenix.games.werewolf.info.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [功能简述]首页中间信息  <br>
 */
public class HomePageCenterInfo implements Parcelable{

    public static final Creator<HomePageCenterInfo> CREATOR = new Creator<HomePageCenterInfo>() {
        @Override
        public HomePageCenterInfo createFromParcel(Parcel source) {
            HomePageCenterInfo returnValue = null;

            if (source != null) {
                returnValue = new HomePageCenterInfo(source);
            }

            return returnValue;
        }

        @Override
        public HomePageCenterInfo[] newArray(int size) {
            return new HomePageCenterInfo[size];
        }
    };

    /**
     * 快速游戏
     */
    private String fastGame;
    /**
     * 创建房间
     */
    private String crateRoom;
    /**
     * 加入房间
     */
    private String joinRoom;
    /**
     * 竞技场
     */
    private String arena;

    /**
     * Package-private and null until the JSON constructor reaches the list creation below.
     */
    List<BannerImageInfo> bannerImageInfos;

    /**
     * @param jsonObject 数据
     */
    public HomePageCenterInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // If "showText" is missing, this throws before the banner list is created, so
                // getBannerImageInfos returns null rather than an empty list.
                JSONObject gameStringObject = jsonObject.getJSONObject("showText");

                if (gameStringObject != null) {
                    this.fastGame = gameStringObject.optString("fastGame");
                    this.crateRoom = gameStringObject.optString("crateRoom");
                    this.joinRoom = gameStringObject.optString("joinRoom");
                    this.arena = gameStringObject.optString("arena");
                }

                // The list is created before "banners" is read. If only "banners" is missing, the
                // labels are set and the getter returns an empty list.
                bannerImageInfos = new ArrayList<BannerImageInfo>();
                JSONArray bannerObject = jsonObject.getJSONArray("banners");

                if (bannerObject != null) {
                    for (int i = 0; i < bannerObject.length(); i ++) {
                        // optJSONObject gives null for an element that is not an object.
                        // BannerImageInfo then throws NullPointerException, which the
                        // JSONException handler below does not catch.
                        bannerImageInfos.add(new BannerImageInfo(bannerObject.optJSONObject(i)));
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    public HomePageCenterInfo(Parcel source) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public List<BannerImageInfo> getBannerImageInfos() {
        return bannerImageInfos;
    }

    public String getFastGame() {
        return fastGame;
    }

    public String getCrateRoom() {
        return crateRoom;
    }

    public String getJoinRoom() {
        return joinRoom;
    }

    public String getArena() {
        return arena;
    }
}
