/*
 * Holds the single password constant for opening encrypted zip archives.
 */
package com.lornenix.games.werewolf.config;

public class UnZipConfig {
    public static final String UNZIP_PASSWORD = "YOUR_UNZIP_PASSWORD";  // 加密zip密码
}
