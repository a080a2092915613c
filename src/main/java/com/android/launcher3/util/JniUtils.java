/*
 * Loads the native library "getkey" when the class is first used and exposes its native methods
 * returning byte arrays or a string.
 */
package com.android.launcher3.util;

public class JniUtils {

    static {
        System.loadLibrary("getkey");
    }

    public static native byte[] getKey1();

    public static native byte[] getKey2();

    public static native byte[] getKey3();
    
    public static native byte[] getKey5();
    public static native String getKey(int num);
}
