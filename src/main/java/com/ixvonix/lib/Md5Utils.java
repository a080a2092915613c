/*
 * Computes MD5 digests of strings or byte arrays and returns them as lowercase hexadecimal text.
 * The string overloads encode the text first, defaulting to UTF-8, and then delegate to the byte
 * form. Encoding and digest errors are rethrown as IllegalArgumentException.
 */
package com.ixvonix.lib;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Utils {
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    public static String md5(String plainText) {
        return md5(plainText, "UTF-8");
    }

    public static String md5(String plainText, String encoding) {
        // Null or empty text and a null encoding are rejected before encoding is attempted; an
        // unknown charset name also ends as IllegalArgumentException.
        if ((plainText == null) || (plainText.length() == 0) || (encoding == null)) {
            throw new IllegalArgumentException(
                    "String or charset to encript cannot be null or zero length");
        }
        try {
            return md5(plainText.getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String md5(byte[] plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText);
            byte[] b = md.digest();

            char[] buf = new char[b.length * 2];

            int index = 0;
            for (byte element : b) {
                // Each byte gives two characters, high nibble first. Byte 0xA3 promotes to
                // 0xFFFFFFA3, and the shift then mask gives 10, so 'a', followed by 3, giving
                // "a3". The 16-byte digest becomes 32 characters.
                buf[index++] = HEX_DIGITS[element >>> 4 & 0xF];
                buf[index++] = HEX_DIGITS[element & 0xF];
            }
            return new String(buf);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
