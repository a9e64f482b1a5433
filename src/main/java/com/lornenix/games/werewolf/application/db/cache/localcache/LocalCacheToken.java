/*
 * One row per API in cache_local_token: the key is the primary key, so saving a token again for
 * the same key replaces the old one.
 */
package com.lornenix.games.werewolf.application.db.cache.localcache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The server's cache token of one API, keyed by method name plus interface name.
 */
@DatabaseTable(tableName = "cache_local_token")
public class LocalCacheToken {

    @DatabaseField(columnName = "key", id = true)
    private String key;

    /**
     * Stored as given; the value is not interpreted here.
     */
    @DatabaseField(columnName = "token")
    private String token;

    // ORMLite needs a no-argument constructor.
    LocalCacheToken() {
    }

    public LocalCacheToken(String key, String token) {
        this.key = key;
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
