package com.lornenix.games.werewolf.tools.network.http.httpenum;

/**
 * http请求网络状态类型
 */

public enum HttpNetEnum {
    /**
     * 不管使用wifi还是移动网络
     */
    Any,
    /**
     * 只通过 Wifi
     */
    WIFI,
    /**
     * 只通过移动网络
     */
    Mobile,
}
