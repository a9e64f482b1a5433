/*
 * Fixed photo settings: a file-name pattern taking a string, three integers and an extension, an
 * avatar limit of 320, and a 500*1024 compression size with 800 by 800 scale sides.
 */
package com.lornenix.games.werewolf.config;

public class PhotoConfig {
    public static final String SYSTEM_SIGN = "AM";
    public static final String FILE_FORMAT = "%s_%d_%d%d.%s";
    public static final int AVATAR_PHOTO_LIMIT = 320;
    public static final int COMPRESS_SIZE      = 500 * 1024;   // 压缩大小
    public static final int SCALE_X            = 800;          // 压缩部分边长
    public static final int SCALE_Y            = 800;          // 压缩部分边长
}
