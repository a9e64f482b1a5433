/*
 * Receives a share's outcome; success reports only the platform, while error and cancel also carry
 * the ActionType.
 */
package com.lornenix.games.werewolf.tools.platform.base;

/**
 * @Title: IShareListener.java
 * @Description: {分享回调接口}
 */
public interface IShareListener {
    void onShareSuccess(SharePlatform platform);

    void onShareError(SharePlatform platform, ActionType actionType, String errorMsg);

    void onShareCancel(SharePlatform platform, ActionType actionType);
}
