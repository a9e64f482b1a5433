/*
 * Reads and writes strings in ByteBuffers as a 4-byte int length followed by that many bytes. The
 * buffer's own byte order applies to the length. Writes encode with the platform default charset,
 * but getStringFromBuffer decodes as UTF-8. When the buffer lacks room, a write does nothing and a
 * read returns null. getStringByteLength gives the size a prefixed write takes, so a caller can
 * size a buffer before filling it.
 */
package com.lornenix.games.werewolf.tools.game;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * @desc 字节组工具类
 */
public class ByteTools {

    /**
     * Byte counts used in the room checks.
     */
    public static int BYTE_BYTE = 1;
    public static int INTEGER_BYTE = 4;

    /**
     * 写入带长度的字符串到字节组
     */
    public static void putStringWithSizeToBuffer(ByteBuffer targetBuffer, String targetString){
        boolean canRead = true;
        byte[] stringBytes = targetString.getBytes();
        // Room needed is position + byte count + 4; e.g. position 10, "abc" (3 bytes) and limit 16
        // gives 17 > 16, so nothing is written.
        if((targetBuffer.position() + stringBytes.length * BYTE_BYTE + INTEGER_BYTE) > targetBuffer.limit()){
            canRead = false;
        }
        if (canRead) {
            if(TextUtils.isEmpty(targetString)){
                if (targetBuffer.position() + INTEGER_BYTE <= targetBuffer.limit()) {
                    // An empty string is written as a length of 0 with no bytes.
                    targetBuffer.putInt(0);
                }
            }else{
                targetBuffer.putInt(stringBytes.length);
                for(byte temp : stringBytes){
                    targetBuffer.put(temp);
                }
            }
        }
    }

    public static void putStringToBuffer(ByteBuffer targetBuffer, String targetString) {
        boolean canPut = true;
        byte[] stringBytes = targetString.getBytes();
        // No length prefix is written, so the reader must know the byte count some other way.
        if ((targetBuffer.position() + stringBytes.length * BYTE_BYTE) > targetBuffer.limit()) {
            canPut = false;
        }
        if (canPut) {
            for (byte temp : stringBytes) {
                targetBuffer.put(temp);
            }
        }
    }

    /**
     * 获得字符串
     */
    public static String getStringFromBuffer(ByteBuffer targetBuffer){
        int stringLength = 0;
        String resultString = null;
        try {
            // Throws BufferUnderflowException if fewer than 4 bytes remain.
            stringLength = targetBuffer.getInt();
            // When too short, the length has already been consumed, leaving the position 4 bytes
            // further on and the result null.
            if (targetBuffer.position() + stringLength > targetBuffer.limit()) {
                /**
                 * 剩余字节数小于需要读取的字节数
                 */
            } else {
                // A length of 0 returns null rather than an empty string.
                if (stringLength == 0) {
                    /**
                     * 空字符串
                     */
                } else {
                    byte[] stringByte = new byte[stringLength];
                    targetBuffer.get(stringByte);
                    resultString = new String(stringByte, "utf-8");
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * 获得字节组
     */
    public static byte[] getStringByteFromBuffer(ByteBuffer targetBuffer){
        byte[] result = null;
        // Same layout as getStringFromBuffer, but the raw bytes are returned undecoded.
        int stringLength = targetBuffer.getInt();
        if (targetBuffer.position() + stringLength > targetBuffer.limit()) {
            /**
             * 剩余字节数小于需要读取的字节数
             */
        } else {
            if (stringLength == 0) {
                /**
                 * 空字符串
                 */
            } else {
                byte[] stringByte = new byte[stringLength];
                targetBuffer.get(stringByte);
                result = stringByte;
            }
        }
        return result;
    }

    /**
     * 获得字节组字长度
     */
    public static int getStringByteLength(String targetString){
        // E.g. "abc" gives 4 + 3 = 7.
        return INTEGER_BYTE + targetString.getBytes().length;
    }
}
