/*
 * Declares two native blur calls, one for a Bitmap and one for a raw byte pixel array; the static
 * block loads the native library.
 */
package com.obtetix.lib.blur;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public class MBBlurUtil {
  static{
    System.loadLibrary("dozoutils");
  }

  native public static void blurBitmap( @NonNull Bitmap bitmap,int r);
  native public static void blurPixels( @NonNull byte[] pixels, int w, int h, int r);
}
