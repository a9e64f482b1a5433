package com.lornenix.games.werewolf.config;

import android.os.Environment;

import java.io.File;

/**
 * sd卡相关常量配置
 *
 */
public class SDCardConfig {

    /**
     * The storage root is read once, at class load. Every path below ends with a separator, so a
     * file name can be appended directly.
     */
    public static final File ROOT = Environment.getExternalStorageDirectory();
    /**
     * Concatenating the File uses its path string.
     */
    public static final String APPLICATION_EXTRA_PATH = ROOT + File.separator + "werewolf" + File.separator;
    public static final String APPLICATION_SYSTEM_PATH = ROOT + File.separator + "lornenix" + File.separator;
    public static final String PHOTO = APPLICATION_EXTRA_PATH + "photo" + File.separator; // 图片保存地址
    public static final String APPLICATION_SYSTEM_LOG = APPLICATION_SYSTEM_PATH + "log" + File.separator;

    /**
     * Photo, temp, image cache and resource paths all live under the lornenix folder. Only PHOTO
     * is under werewolf.
     */
    public static final String APP_PHOTO = APPLICATION_SYSTEM_PATH + "photo" + File.separator;
    public static final String CAMERA_ALBUM_TEMP_PATH = APP_PHOTO + "tempPhoto" + File.separator; // 临时图片目录
    public static final String IMAGE_CACHE_ROOT = APPLICATION_SYSTEM_PATH+ "image" + File.separator; // 图片缓存根目录
    public static final String RESOURCE_PACK_DOWN_ROOT = APPLICATION_SYSTEM_PATH + "tempResource" + File.separator; // 游戏资源包下载临时保存目录

}
