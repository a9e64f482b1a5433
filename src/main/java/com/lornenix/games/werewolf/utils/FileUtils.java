/*
 * Formats byte counts as whole KB or MB, and deletes files or whole directory trees depth-first.
 */
package com.lornenix.games.werewolf.utils;

import java.io.File;

public class FileUtils {

    private static final int FILE_SIZE_KB = 1024;

    private static final int FILE_SIZE_MB = 1024 * 1024;

    public static String getFileSizeWithUnit(int sizeInByte) {
        String result = null;
        // Integer division truncates: 1536 bytes gives 1KB and 500 gives 0KB. 2,621,440 bytes is
        // 2560 KB, past 1023, so it shows 2MB.
        if (sizeInByte / FILE_SIZE_KB < FILE_SIZE_KB) {
            result = (sizeInByte / FILE_SIZE_KB) + "KB";
        } else {
            result = (sizeInByte / FILE_SIZE_MB) + "MB";
        }
        return result;
    }

    public static boolean deleteFile(File file) {
        boolean result = false;
        if (file != null) {
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                // listFiles returns null on an I/O error or for a non-directory; in both cases a
                // direct delete is tried.
                if (childFile == null || childFile.length == 0) {
                    result = file.delete();
                    return result;
                }
                for (File f : childFile) {
                    deleteFile(f);
                }
            }
            // Child results are ignored; the return value is only whether this entry itself was
            // deleted, which fails if any child remained.
            result = file.delete();
        }
        return result;
    }

}
