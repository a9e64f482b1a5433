package com.lornenix.games.werewolf.tools.network.http;

/**
 * Static settings. isGenerateSign is public and non-final, so any code can change it at runtime.
 */
public class HttpConfig {

    public static final int REQUEST_RETRY_COUNTS = 3;

    public static boolean isGenerateSign = true;
}
