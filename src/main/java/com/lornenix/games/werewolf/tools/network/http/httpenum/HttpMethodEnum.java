package com.lornenix.games.werewolf.tools.network.http.httpenum;

/**
 * http请求方式. PUT and DELETE go out as POST with X-HTTP-Method-Override (see HttpRequestEx).
 */
public enum HttpMethodEnum {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE");

    private final String name;

    HttpMethodEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
