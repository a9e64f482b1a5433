package com.lornenix.games.werewolf.tools.network.http.client.base;

/**
 * Base64 encoder with android.util.Base64's flags. DEFAULT wraps lines at 76 characters and ends
 * with a newline, which is why callers trim() the result.
 */
public class Base64 {
    public static final int DEFAULT = 0;
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int CRLF = 4;
    public static final int URL_SAFE = 8;

    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        java.util.Base64.Encoder encoder = (flags & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        if ((flags & NO_PADDING) != 0) {
            encoder = encoder.withoutPadding();
        }
        String encoded = encoder.encodeToString(input);
        if ((flags & NO_WRAP) != 0 || encoded.isEmpty()) {
            return encoded;
        }
        String newLine = (flags & CRLF) != 0 ? "\r\n" : "\n";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < encoded.length(); i += 76) {
            sb.append(encoded, i, Math.min(i + 76, encoded.length())).append(newLine);
        }
        return sb.toString();
    }
}
