package com.lornenix.games.werewolf.tools.network.http.httpenum;

public enum HttpResponseEnum {
    HTTP_RESPONSE_NORMAL, // 一般返回
    HTTP_RESPONSE_TOKEN_OUTDATED, // 过期
    HTTP_RESPONSE_TOKEN_INVALID,
    HTTP_RESPONSE_NEED_LOGIN, // 需要登陆的请求
    HTTP_RESPONSE_CACHED, // 缓存返回
    HTTP_RESPONSE_NEED_UPGRADE,
    HTTP_RESPONSE_SERVER_UNAVAILABLE, // 服务器故障
    HTTP_RESPONSE_ERROR, // 返回值异常
    HTTP_RESPONSE_UNKNOWN, // like other network exception cache empty return unknown response
}
