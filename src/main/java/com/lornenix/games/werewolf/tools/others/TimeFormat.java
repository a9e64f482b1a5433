/*
 * Formats timestamps for display and derives a server-adjusted current time from the offset that
 * HelperUtils stores under "serverDifference". The relative formatters compare a creation time
 * with the current time, which is either passed in or taken from that server-adjusted clock.
 * Depending on the gap, they pick an absolute date, a localized elapsed phrase or a clock time.
 * The remaining methods parse and format dates with SimpleDateFormat patterns, returning null or
 * an empty string on empty input.
 */
package com.lornenix.games.werewolf.tools.others;

import android.content.Context;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.utils.HelperUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具
 */
public class TimeFormat {

    public final static String FORMAT_Y_M_D = "yyyy-MM-dd";

    /**
     * 格式化 创建时间
     *
     * @param context
     * @param createTime 创建时间(毫秒)
     * @return
     */
    public static String getCommonFormatTime(Context context, long createTime) {
        // The reference point defaults to the server-adjusted clock, so ages match server time
        // even if the device clock is off.
        return getCommonFormatTime(context, createTime, getServerTimeMillisByLocal());
    }

    /**
     * 格式化 创建时间
     *
     * @param context
     * @param createTime  创建时间(毫秒)
     * @param currentTime 当前时间(毫秒)
     * @return
     */
    public static String getCommonFormatTime(Context context, long createTime, long currentTime) {
        String returnVale = "";

        String strTimeLengthCheck = String.valueOf(createTime);
        // A 10-digit value is taken as seconds and scaled to milliseconds, e.g. 1234567890 becomes
        // 1234567890000; values of any other length are used unchanged.
        if (strTimeLengthCheck.length() == 10) {
            createTime *= 1000L;
        }
        strTimeLengthCheck = String.valueOf(currentTime);
        if (strTimeLengthCheck.length() == 10) {
            currentTime *= 1000L;
        }

        // A non-positive creation time, or one later than the current time, yields an empty
        // string.
        if (createTime > 0 && createTime <= currentTime) {
            // 创建时间戳 和 当前时间戳 的差值
            long dif = currentTime - createTime;
            // 相差天数
            int day = (int) (dif / (24 * 60 * 60 * 1000));
            // 相差的小时
            int hour = (int) (dif / (60 * 60 * 1000));
            // 相差的分钟
            int minute = (int) (dif / (60 * 1000));

            // The units truncate independently, so the branches are checked from largest down. A
            // gap of 5,400,000 ms gives day 0, hour 1, minute 90 and prints the one-hour phrase; a
            // gap of 300,000 ms gives minute 5 and prints the just-now phrase. Every gap in range
            // lands in exactly one branch.
            if (day >= 365) {
                // >=365天 日期显示：2016/01/01 23:59
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                // SimpleDateFormat here uses the device's default time zone and locale.
                returnVale = dateFormat.format(new Date(createTime));
            } else if (1 <= day && day < 365) {
                // 1-365天 日期显示：01/01 23:59
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
                returnVale = dateFormat.format(new Date(createTime));
            } else if (1 <= hour && hour < 24) {
                // 1-24 小时： N小时前
                returnVale = context.getString(R.string.time_format_elapsed_hour, hour);
            } else if (10 <= minute && minute < 60) {
                // 10-60 分钟： N分钟前
                returnVale = context.getString(R.string.time_format_elapsed_minute, minute);
            } else if (minute < 10) {
                // 10分钟内： 刚刚
                returnVale = context.getString(R.string.time_format_elapsed_just);
            }
        }
        return returnVale;
    }

    /**
     * 格式化 聊天时间
     *
     * @param context
     * @param createTime 创建时间(毫秒)
     * @return
     */
    public static String getChatFormatTime(Context context, long createTime) {
        return getChatFormatTime(context, createTime, getServerTimeMillisByLocal());
    }

    /**
     * 格式化 创建时间
     *
     * @param context
     * @param createTime  创建时间(毫秒)
     * @param currentTime 当前时间(毫秒)
     * @return
     */
    public static String getChatFormatTime(Context context, long createTime, long currentTime) {
        String returnVale = "";

        // Uses the same 10-digit seconds detection as getCommonFormatTime.
        String strTimeLengthCheck = String.valueOf(createTime);
        if (strTimeLengthCheck.length() == 10) {
            createTime *= 1000L;
        }
        strTimeLengthCheck = String.valueOf(currentTime);
        if (strTimeLengthCheck.length() == 10) {
            currentTime *= 1000L;
        }

        if (createTime > 0 && createTime <= currentTime) {
            // 创建时间戳 和 当前时间戳 的差值
            long dif = currentTime - createTime;
            // 相差天数
            int day = (int) (dif / (24 * 60 * 60 * 1000));
            // 相差的小时
            int hour = (int) (dif / (60 * 60 * 1000));
            // 相差的分钟
            int minute = (int) (dif / (60 * 1000));

            if (day >= 365) {
                // >=365天 日期显示：2016/01/01 23:59
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                returnVale = dateFormat.format(new Date(createTime));
            } else if (1 <= day && day < 365) {
                // 1-365天 日期显示：01/01 23:59
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
                returnVale = dateFormat.format(new Date(createTime));
            } else {
                // Under one day, the chat view shows the clock time, such as 09:05, instead of an
                // elapsed phrase.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                returnVale = dateFormat.format(new Date(createTime));
            }
        }
        return returnVale;
    }

    /**
     * 获得服务器当前时间
     *
     * @return 秒级别的服务器时间戳
     */
    public static long getServerTimeByLocal() {
        // The stored offset is added directly because both values are in seconds; with no stored
        // offset, the default of 0 gives plain device time.
        return System.currentTimeMillis() / 1000L + HelperUtils.getHelperAppInstance().getLValue("serverDifference", 0L);
    }

    /**
     * 获得服务器当前时间
     *
     * @return 毫秒级别的服务器时间戳
     */
    public static long getServerTimeMillisByLocal() {
        // The offset is scaled to milliseconds first, so an offset of 10 seconds adds 10000 ms.
        return System.currentTimeMillis() + HelperUtils.getHelperAppInstance().getLValue("serverDifference", 0L) * 1000L;
    }

    /**
     * 获得服务器时间戳与本地的差值
     *
     * @return 毫秒级别的差值
     */
    public static long getServerTimeMillis() {
        return HelperUtils.getHelperAppInstance().getLValue("serverDifference", 0L) * 1000L;
    }

    public static Date parse(String strDate, String pattern) {
        Date date = null;
        // Returns null for an empty string or when parsing fails; the exception is printed, not
        // rethrown.
        if (!TextUtils.isEmpty(strDate)) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(pattern);
                date = df.parse(strDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static String format(Date date, String pattern) {
        String returnValue = "";
        // A null date gives an empty string rather than an exception.
        if (null != date) {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            returnValue = df.format(date);
        }
        return returnValue;
    }

    public static String formatMillis(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
        return dateFormat.format(new Date(time));
    }

    public static String formatSecond(int serverTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        // Multiplying by 1000L promotes the int seconds to long before scaling, so a value such as
        // 2,000,000,000 does not overflow int arithmetic.
        return dateFormat.format(new Date(serverTime * 1000L));
    }

    public static String formatSecondExpire(int serverTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Uses the same seconds-to-milliseconds conversion, formatted as a date only.
        return dateFormat.format(new Date(serverTime * 1000L));
    }

}
