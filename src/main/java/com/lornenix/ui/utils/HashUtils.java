/*
 * Computes MD5 either over a string's UTF-8 bytes or over a file read in 8 KB blocks, and hex
 * turns each digest byte into two hex digits. Any exception, such as a missing file, makes
 * md5String and md5File return an empty string instead of throwing.
 */
package com.lornenix.ui.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex strings.
 */
public class HashUtils {

    public String md5String(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public String md5File(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the file's digest equals the given one, case ignored.
     */
    public boolean md5FileCheck(String md5, File file) {
        return md5 != null && file != null && file.exists() && md5.equalsIgnoreCase(md5File(file));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff widens the signed byte to the range 0..255, so -1 prints as ff rather than
            // as a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
