/*
 * Computes MD5 digests and renders them as uppercase hex, so a 16-byte digest becomes 32
 * characters.
 */
package com.prirovik.music.network;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5Hex(String text) {
        // getBytes with no argument uses the platform default charset.
        return hexMd5(text.getBytes());
    }

    private static String hexMd5(byte[] data) {
        return toHex(digest(data));
    }

    public static byte[] digest(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (Exception e) {
            // Checked failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] data) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        char[] chars = new char[data.length * 2];
        int pos = 0;
        for (byte b : data) {
            // The byte widens to int before the shift, so & 15 keeps only the high four bits; byte
            // 0xAB yields 'A' and then 'B'.
            chars[pos++] = hexDigits[b >>> 4 & 15];
            chars[pos++] = hexDigits[b & 15];
        }
        return new String(chars);
    }
}
