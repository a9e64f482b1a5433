package com.lornenix.games.werewolf.tools.network.http.httpenum;

/**
 * 加载效果
 */

public enum HttpRequestLoadingEnum {
    /**
     * 没有loading效果
     */
    HTTP_LOADING_NONE,
    /**
     * 默认的loading效果
     */
    HTTP_LOADING_DEFAULT,
}
