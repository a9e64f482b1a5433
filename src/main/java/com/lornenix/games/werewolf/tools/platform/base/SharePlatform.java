/*
 * Lists the share targets, each pairing a short string key from getName with a string resource ID
 * for its display label.
 */
package com.lornenix.games.werewolf.tools.platform.base;

import com.lornenix.games.werewolf.R;

/**
 * @ClassName: SharePlatform
 * @Title: SharePlatform.java
 * @Description: {分享平台}
 */
public enum SharePlatform {
    /**
     * 微信好友
     */
    WeChatFriend("weixinFriend", R.string.share_wechat),
    /**
     * 微信朋友圈
     */
    WeChatCircle("weixinCircle", R.string.share_wechat_friend),
    /**
     * QQ好友
     */
    QQFriend("qq", R.string.share_qq),
    /**
     * QQ空间
     */
    QZone("qqzone", R.string.share_qzone),
    /**
     * 微博(新浪微博)
     */
    Sina("sina", R.string.share_sina);

    private String name;
    private int nameResId;

    public String getName() {
        return name;
    }

    public int getNameResId() {
        return nameResId;
    }

    /**
     * QQFriend's "qq" and Sina's "sina" match the name keys of AuthPlatform.QQ and
     * AuthPlatform.Sina.
     */
    SharePlatform(String name, int nameResId) {
        this.name = name;
        this.nameResId = nameResId;
    }
}
