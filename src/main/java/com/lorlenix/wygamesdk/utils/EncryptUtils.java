/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16 digest bytes as 32 hex characters;
 * any exception also yields "" instead of being thrown.
 */
package com.lorlenix.wygamesdk.utils;

import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * MD5 as lowercase hex; null -> "".
     */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask turns a byte such as -1 into 255, so it prints as ff rather than a
                // negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
