package com.lornenix.ui.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 * External storage helpers; {@link #init} sets the storage root and makes the photo folder.
 */
public class SDCardUtils {

    private static File mRoot = Environment.getExternalStorageDirectory();

    public static void init(File root, String photoPath) {
        if (root != null) {
            mRoot = root;
        }
        if (photoPath != null && isAvailable()) {
            new File(photoPath).mkdirs();
        }
    }

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space of the storage root in MB.
     */
    public static long sizeOfAvailable() {
        mRoot.mkdirs();
        StatFs stat = new StatFs(mRoot.getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static boolean isPathExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createFile(String path) {
        return path != null && createFile(new File(path));
    }

    /**
     * Creates the file and its parent folders; true when it exists afterwards.
     */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
