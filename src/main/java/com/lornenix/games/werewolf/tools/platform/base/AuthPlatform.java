package com.lornenix.games.werewolf.tools.platform.base;

/**
 * @ClassName: AuthPlatform
 * @Title: AuthPlatform.java
 * @Description: {授权平台}
 */
public enum AuthPlatform {
    /**
     * 微信
     */
    WeChat("weixin", "微信"),
    /**
     * QQ
     */
    QQ("qq", "QQ"),
    /**
     * 新浪微博
     */
    Sina("sina", "新浪微博");

    public String text;
    public String name;

    /**
     * The short key comes first and goes to name; the display text comes second.
     */
    AuthPlatform(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
