/*
 * Names the step of an auth or share flow that each listener result carries.
 */
package com.lornenix.games.werewolf.tools.platform.base;

public enum ActionType {
    /**
     * 授权
     */
    Authorization,
    /**
     * 获取用户数据
     */
    GetUserInfo,
    /**
     * 发送请求前检测API
     */
    CheckOnBefore,
    /**
     * 分享
     */
    ShareToPlatform,
}
