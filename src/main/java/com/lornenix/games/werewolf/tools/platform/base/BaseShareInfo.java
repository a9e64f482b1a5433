/*
 * Holds one piece of share content, namely title, text, image path or bitmap and web and media
 * URLs, plus two string maps of extra parameters: one for the platform and one for statistics.
 * Callers fill it through setters. Share code reads the fields and fetches each map with a value
 * written under the key shareTo.
 */
package com.lornenix.games.werewolf.tools.platform.base;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * @ClassName   BaseShareInfo
 * @Description 分享信息
 *
 */
public class BaseShareInfo {
    /**
     * Defaults to true until setStatistics changes it.
     */
    private boolean isStatistics = true;
    private String title;
    private String content;
    private String imagePath;
    private Bitmap bitmap;
    private String webUrl;
    /**
     * Set through setVoidUrl, whose parameter is named musicUrl.
     */
    private String voidUrl;
    public static final String KEY_SHARE_TYPE = "type";

    private final String PARAM_KEY_SHARE = "share";
    private final String PARAM_KEY_SHARE_TO = "shareTo";

    /**
     * Both maps are created once and reused, so entries put earlier persist across every later get
     * call on the same instance.
     */
    private final HashMap<String, String> platformParam = new HashMap<String, String>();
    private final HashMap<String, String> statisticsParam = new HashMap<String, String>();

    /**
     *  获取平台分享参数，为防止非法调用应定义参数的key
     * @param key
     * @return
     */
    public HashMap<String, String> getParamMap(String key) {
        // Writes key under shareTo, replacing any earlier value, and returns the live map rather
        // than a copy. For example, putPlatformParam("a","1") then getParamMap("qq") yields {a=1,
        // shareTo=qq}.
        platformParam.put(PARAM_KEY_SHARE_TO, key);
        return platformParam;
    }

    /**
     * 添加平台相关的附加参数
     * @param key
     * @param value
     */
    public void putPlatformParam(String key, String value) {
        // A value put under shareTo is overwritten by the next getParamMap call.
        platformParam.put(key, value);
    }

    /**
     *  获取统计参数，为防止非法调用应定义参数的key
     * @param defaultValue
     * @return
     */
    public HashMap<String, String> getStatisticsParam(String defaultValue) {
        // Works like getParamMap for the statistics map; defaultValue is always written, replacing
        // any earlier shareTo value.
        statisticsParam.put(PARAM_KEY_SHARE_TO, defaultValue);
        return statisticsParam;
    }

    /**
     * 添加统计有关的附加参数
     * @param key
     * @param value
     */
    public void putStatisticsParam(String key, String value) {
        // Entries added here appear in the map that getStatisticsParam returns.
        statisticsParam.put(key, value);
    }

    public String getTitle() {
        return title;
    }

    /**
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    /**
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * @param imagePath
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * @param webUrl
     */
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getVoidUrl() {
        return voidUrl;
    }

    /**
     * @param musicUrl
     */
    public void setVoidUrl(String musicUrl) {
        this.voidUrl = musicUrl;
    }

    /**
     * 是否统计分享内容
     * @return the isStatistics
     */
    public boolean isStatistics() {
        return isStatistics;
    }

    /**
     * @param statistic the isStatistics to set
     */
    public void setStatistics(boolean statistic) {
        isStatistics = statistic;
    }
}
