package com.lornenix.games.werewolf;

import com.lornenix.games.werewolf.config.ServerConfig;

/**
 * Build constants of the app.
 */
public final class BuildConfig {

    /** The server environment the app talks to. */
    public static final ServerConfig.ServerAddressEnum CURRENT_ENVIRONMENT = ServerConfig.ServerAddressEnum.SERVER_ADDRESS_DEVELOPMENT;
}
