/*
 * Lists the three local-cache modes a request can select; HttpRequestBuilder starts with DISABLE,
 * and only ENABLE_VALID makes HttpRequestEx look up a cache token.
 */
package com.lornenix.games.werewolf.tools.network.http.httpenum;

public enum HttpCacheEnum {
    /**
     * 禁用本地缓存或使用已经生成的缓存（自动）
     */
    DISABLE,
    /**
     * 启用本地缓存，但强制刷新缓存内容
     */
    ENABLE_INVALID,
    /**
     * 启用本地缓存并使用缓存内容如果缓存内容被更新则刷新缓存内容
     */
    ENABLE_VALID,
}
