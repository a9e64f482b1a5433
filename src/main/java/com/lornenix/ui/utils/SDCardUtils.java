/*
 * Keeps one static storage root, which is the folder given to init or otherwise the platform's
 * external storage directory, and checks, sizes and creates files against it. Call init first when
 * a custom root is wanted, because root() reads mRoot on every call. Passing a null root to init
 * keeps the previous root.
 */
package com.lornenix.ui.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * External storage helpers; {@link #init} sets the storage root and makes the photo folder.
 */
public class SDCardUtils {

    private static File mRoot;

    public static void init(File root, String photoPath) {
        if (root != null) {
            mRoot = root;
        }
        if (photoPath != null && isAvailable()) {
            new File(photoPath).mkdirs();
        }
    }

    /**
     * True when the storage is mounted, or its root is a folder that can be written.
     */
    public static boolean isAvailable() {
        File root = root();
        // The fallback branch can create the root folder as a side effect of the check.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || (root.isDirectory() || root.mkdirs()) && root.canWrite();
    }

    private static File root() {
        return mRoot != null ? mRoot : Environment.getExternalStorageDirectory();
    }

    /**
     * Free space of the storage root in MB.
     */
    public static long sizeOfAvailable() {
        File root = root();
        root.mkdirs();
        // Usable bytes are divided by 1,048,576 and truncated, so 1.5 MB free reports 1.
        return root.getUsableSpace() / (1024 * 1024);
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
            // A file that already exists counts as success and is left untouched. An IOException,
            // as when the parent folder could not be made, gives false.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
