/*
 * Keeps each daily reward field under its own key in the store from HelperUtils.getHelperInstance.
 * Each setter returns setValue's boolean result, and each getter returns 0 or an empty string when
 * nothing is stored. clearInfo writes those same defaults to every key, so after clearing, the
 * getters return what they would for an empty store.
 */
package com.lornenix.games.werewolf.common.user;

import com.lornenix.games.werewolf.utils.HelperUtils;

/**
 * The current user's daily rewards as the home page last reported them: the first-win share,
 * the month card's diamonds and the daily check-in.
 */
public class UserDailyAwardInfo {

    private static final String KEY_DAILY_WINS = "daily_wins";
    private static final String KEY_DAILY_WINS_ID = "daily_wins_id";
    private static final String KEY_DAILY_DIAMOND = "daily_diamond";
    private static final String KEY_DAILY_DIAMOND_NUM = "daily_diamond_num";
    private static final String KEY_DAILY_DIAMOND_EXPIRE = "daily_diamond_expire";
    private static final String KEY_DAILY_CHECKIN = "daily_checkin";

    /** Whether today's first win was shared. */
    public static boolean setDailyWins(int isShare) {
        // The int is stored exactly as given; getDailyWins reads 0 until it has been set.
        return HelperUtils.getHelperInstance().setValue(KEY_DAILY_WINS, isShare);
    }

    public static int getDailyWins() {
        return HelperUtils.getHelperInstance().getIValue(KEY_DAILY_WINS, 0);
    }

    /** The id of today's first win. */
    public static boolean setDailyWinsId(String winId) {
        return HelperUtils.getHelperInstance().setValue(KEY_DAILY_WINS_ID, winId);
    }

    public static String getDailyWinsId() {
        return HelperUtils.getHelperInstance().getSValue(KEY_DAILY_WINS_ID, "");
    }

    /** The month card's state for today. */
    public static boolean setDailyDiamond(int status) {
        return HelperUtils.getHelperInstance().setValue(KEY_DAILY_DIAMOND, status);
    }

    public static int getDailyDiamond() {
        return HelperUtils.getHelperInstance().getIValue(KEY_DAILY_DIAMOND, 0);
    }

    public static boolean setDailyDiamondNum(int number) {
        return HelperUtils.getHelperInstance().setValue(KEY_DAILY_DIAMOND_NUM, number);
    }

    public static int getDailyDiamondNum() {
        return HelperUtils.getHelperInstance().getIValue(KEY_DAILY_DIAMOND_NUM, 0);
    }

    public static boolean setDailyDiamondExpire(int expireTime) {
        // Stored as a plain int, in whatever unit the caller passes.
        return HelperUtils.getHelperInstance().setValue(KEY_DAILY_DIAMOND_EXPIRE, expireTime);
    }

    public static int getDailyDiamondExpire() {
        return HelperUtils.getHelperInstance().getIValue(KEY_DAILY_DIAMOND_EXPIRE, 0);
    }

    /** Whether the user checked in today. */
    public static boolean setDailyCheckIn(int status) {
        return HelperUtils.getHelperInstance().setValue(KEY_DAILY_CHECKIN, status);
    }

    public static int getDailyCheckIn() {
        return HelperUtils.getHelperInstance().getIValue(KEY_DAILY_CHECKIN, 0);
    }

    /**
     * Writes the default values instead of removing the keys. Every setter's boolean result is
     * ignored here, so a failed write goes unreported.
     */
    public static void clearInfo() {
        setDailyWins(0);
        setDailyWinsId("");
        setDailyDiamond(0);
        setDailyDiamondNum(0);
        setDailyDiamondExpire(0);
        setDailyCheckIn(0);
    }
}
