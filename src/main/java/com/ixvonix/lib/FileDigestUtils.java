/*
 * md5 reads a file through MessageDigest in 8 KB chunks and hex-encodes the digest; digest passes
 * a string on to Md5Utils.
 */
package com.ixvonix.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests (lower-case hex) of a file's bytes or of a string.
 */
public class FileDigestUtils {

    /** The file's MD5, or null when it can't be read. */
    public static String md5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    md.update(buffer, 0, n);
                }
            } finally {
                // Closed in finally so that a read error does not leave the file open.
                in.close();
            }
            return hex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file, a read error or a missing MD5 provider all give null.
            return null;
        }
    }

    public static String digest(String text) {
        return Md5Utils.md5(text);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so byte -1 prints as ff; each byte gives
            // exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
