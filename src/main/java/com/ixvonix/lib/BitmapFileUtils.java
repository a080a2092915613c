/*
 * Static helpers over the file system: decode a picture file, read a whole file as UTF-8 text, and
 * turn shader bytes into a string.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.spec.SecretKeySpec;

/**
 * Files the 3D wallpaper renderer reads: its layer pictures, its theme_config.json and its shader
 * sources.
 */
public final class BitmapFileUtils {

    private BitmapFileUtils() {
    }

    /** The picture at the path, or null when there is none. */
    public static Bitmap loadBitmap(String path) {
        // BitmapFactory also returns null for a file it cannot decode.
        return BitmapFactory.decodeFile(path);
    }

    public static String readText(String path) throws IOException {
        // Reads the whole file into memory at once; a missing file throws IOException.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /**
     * Stand-in: the shader sources come encoded from the native library; they stay so. Nothing
     * is decoded, the bytes are handed on as text.
     */
    public static String decrypt(byte[] encoded, SecretKeySpec key) {
        return new String(encoded, StandardCharsets.UTF_8);
    }
}
