/*
 * Maps one row per user of the ORMLite table cache_general_info, keyed by userId, holding the last
 * notify time, the last circle info and a new comment count.
 */
package com.lornenix.games.werewolf.info.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cache_general_info")
public class GeneralInfo {

    @DatabaseField(columnName = "userId", id = true)
    private int userId;

    @DatabaseField(columnName = "lastNotifyTime")
    private long lastNotifyTime;

    /**
     * useGetSet makes ORMLite read and write this column through getLastCircleInfo and
     * setLastCircleInfo instead of the field directly.
     */
    @DatabaseField(columnName = "lastCircleInfo", canBeNull = true, useGetSet = true)
    private String lastCircleInfo;

    @DatabaseField(columnName = "lastCircleNewCommentCount")
    private int lastCircleNewCommentCount;

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getLastNotifyTime() {
        return this.lastNotifyTime;
    }

    public void setLastNotifyTime(long lastNotifyTime) {
        this.lastNotifyTime = lastNotifyTime;
    }

    public String getLastCircleInfo() {
        return this.lastCircleInfo;
    }

    public void setLastCircleInfo(String lastCircleInfo) {
        this.lastCircleInfo = lastCircleInfo;
    }

    /**
     * ORMLite needs this no-argument constructor to create an object for each row it reads.
     */
    public GeneralInfo() {
    }

    public GeneralInfo(int userId) {
        setUserId(userId);
    }
}
