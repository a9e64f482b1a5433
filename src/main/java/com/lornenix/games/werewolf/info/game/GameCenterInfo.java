/*
 * Collects a player's game-center summary from server JSON: streak and match flags, game and win
 * counts, current dan, first-win text, share flag and daily sign-in state. The int flags are
 * exposed as booleans by comparing with 1, and the dan's name and image are read through the
 * wrapped GameDanInfo.
 */
package com.lornenix.games.werewolf.info.game;

import org.json.JSONObject;

public class GameCenterInfo {

    private int isWinningStreak;
    private int gameTimes;
    private int gameWonTimes;
    private int inMatch;
    private GameDanInfo gameDan;
    private String todayWinFirst;
    /**
     * Keeps 1 only with the no-argument constructor; the JSON constructor overwrites it, and
     * optInt gives 0 when the key is absent.
     */
    private int isShare = 1;
    private int signExists;//当天是否签到了
    private String signType;//签到类型

    public static String SIGN_TYPE_NORMAL="normal";
    public static String SIGN_TYPE_GOLD="gold";

    public GameCenterInfo(){}

    public GameCenterInfo(JSONObject jsonData){
        if (jsonData != null) {
            isWinningStreak = jsonData.optInt("isWinningStreak");
            gameTimes = jsonData.optInt("gameTimes");
            gameWonTimes = jsonData.optInt("gameWonTimes");
            inMatch = jsonData.optInt("inMatch");
            // A GameDanInfo is created even when the dan object is missing, so after this
            // constructor gameDan is non-null; the null guards in the dan getters cover the
            // no-argument constructor and setDan(null).
            gameDan = new GameDanInfo(jsonData.optJSONObject("dan"));
            todayWinFirst = jsonData.optString("todayWinFirst");
            isShare = jsonData.optInt("isShare");
            signType=jsonData.optString("signType");
            signExists = jsonData.optInt("signExists");
        }
    }

    public boolean isWinningStreak() {
        return isWinningStreak == 1;
    }

    public void setIsWinningStreak(int isWinningStreak) {
        this.isWinningStreak = isWinningStreak;
    }

    public int getGameTimes() {
        return gameTimes;
    }

    public void setGameTimes(int gameTimes) {
        this.gameTimes = gameTimes;
    }

    public int getGameWonTimes() {
        return gameWonTimes;
    }

    public void setGameWonTimes(int gameWonTimes) {
        this.gameWonTimes = gameWonTimes;
    }

    public boolean isInMatch() {
        return inMatch == 1;
    }

    public void setInMatch(int inMatch) {
        this.inMatch = inMatch;
    }

    public String getDanName() {
        return gameDan == null ? null : gameDan.getName();
    }

    public String getDanImage() {
        return gameDan == null ? null : gameDan.getImage();
    }

    public void setDan(GameDanInfo gameDan) {
        this.gameDan = gameDan;
    }

    public String getTodayWinFirst() {
        return todayWinFirst;
    }

    public void setTodayWinFirst(String todayWinFirst) {
        this.todayWinFirst = todayWinFirst;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }


    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public int getSignExists() {
        return signExists;
    }

    /**
     * True only when signExists is exactly 1; a missing key (0) or any other number means not
     * signed today.
     */
    public boolean isAlreadySign()
    {
        return signExists==1?true:false;
    }

}
