/*
 * Holds a player's progress with one role card: experience, level, usage and win counts parsed
 * from JSON, plus the role itself built from the nested "role" object.
 */
package com.lornenix.games.werewolf.info.game;

import org.json.JSONObject;

public class RoleCardInfo {
    private RoleInfo roleInfo;
    private int exp;
    private int level;
    private int currentLevelExp;
    private int nextExp;
    private int useTimes;
    private int wonTimes;


    /**
     * Leaves every counter at 0 and roleInfo null until the setters fill them.
     */
    public RoleCardInfo() {

    }

    public RoleCardInfo(JSONObject jsonObject) {
        if(jsonObject != null) {
            this.exp                = jsonObject.optInt("exp");
            this.level              = jsonObject.optInt("level");
            this.currentLevelExp    = jsonObject.optInt("currentLevelExp");
            this.nextExp            = jsonObject.optInt("nextExp");
            this.useTimes           = jsonObject.optInt("useTimes");
            this.wonTimes           = jsonObject.optInt("wonTimes");
            // The nested "role" value is passed to RoleInfo even when the key is absent and
            // optJSONObject returns null.
            this.roleInfo           = new RoleInfo(jsonObject.optJSONObject("role"));
        }
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCurrentLevelExp() {
        return currentLevelExp;
    }

    public void setCurrentLevelExp(int currentLevelExp) {
        this.currentLevelExp = currentLevelExp;
    }

    public int getNextExp() {
        return nextExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    /**
     * 获取经验百分比
     *
     * @return 0~100
     */
    public int getPercent() {
        // Gives progress within the current level as an integer percent. For example,
        // currentLevelExp 30 and nextExp 120 give 3000 / 120 = 25. When nextExp is 0 the card
        // counts as full (100) if there is any exp and empty (0) otherwise, which also avoids
        // dividing by zero. The result stays within 0..100 only while currentLevelExp does not
        // exceed nextExp.
        return nextExp == 0 ? exp == 0 ? 0 : 100 : currentLevelExp * 100 / nextExp;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public int getWonTimes() {
        return wonTimes;
    }

    public void setWonTimes(int wonTimes) {
        this.wonTimes = wonTimes;
    }
}
