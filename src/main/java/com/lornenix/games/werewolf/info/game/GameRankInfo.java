/*
 * Parses one leaderboard row from JSON: the rank number, the ranked user as a UserInfo, and the
 * dan name and image flattened out of a nested dan object.
 */
package com.lornenix.games.werewolf.info.game;

import com.lornenix.games.werewolf.info.user.UserInfo;

import org.json.JSONObject;

public class GameRankInfo {

    private int rankNum;
    private UserInfo userInfo;
    private String danName;
    private String danImage;

    public GameRankInfo(){}

    public GameRankInfo(JSONObject jsonData){
        if (jsonData != null) {
            rankNum = jsonData.optInt("rankNum");

            // A UserInfo is built even when the user key is absent, receiving a null object.
            userInfo = new UserInfo(jsonData.optJSONObject("user"));

            // Without a dan object, danName and danImage stay null rather than empty, so callers
            // must check for null.
            JSONObject jsonData2 = jsonData.optJSONObject("dan");
            if(jsonData2!= null) {
                danName = jsonData2.optString("name");
                danImage = jsonData2.optString("image");
            }
        }
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getDanName() {
        return danName;
    }

    public void setDanName(String danName) {
        this.danName = danName;
    }

    public String getDanImage() {
        return danImage;
    }

    public void setDanImage(String danImage) {
        this.danImage = danImage;
    }
}
