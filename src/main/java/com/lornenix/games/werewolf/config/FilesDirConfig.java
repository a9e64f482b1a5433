/*
 * Derives the game resource directory from the parent of the app's internal files folder in
 * init(). getGameResourcesDir() returns null until then.
 */
package com.lornenix.games.werewolf.config;

import android.content.Context;

import java.io.File;

/**
 * 应用内部文件目录配置
 */
public class FilesDirConfig {

    private static String ROOT_FILES_DIR; // 抛开包做为根目录
    private static String GAME_RESOURCES_DIR; // 游戏资源包存放根目录

    public static void init(Context context){
        ROOT_FILES_DIR = context.getFilesDir().getParentFile().getAbsolutePath();
        // Ends with a separator, so file names can be appended directly.
        GAME_RESOURCES_DIR = ROOT_FILES_DIR + File.separator + "game" + File.separator; // 游戏资源包存放根目录
    }

    public static String getGameResourcesDir(){
        return GAME_RESOURCES_DIR;
    }

}
