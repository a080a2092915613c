/*
 * Compresses bitmaps to JPEG bytes, tests orientation, and decodes drawable resources or image
 * files at a reduced size. Both decode methods decode twice. The first pass only reads the image
 * bounds. calculateInSampleSize then turns those bounds and the requested size into a power-of-two
 * sample factor, and the second pass decodes the pixels with that factor.
 */
package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class BitmapUtils {

  /**
   * 將bitmap壓縮成jpeg格式資料
   */
  @Nullable
  public static byte[] bitmapToJpeg(@Nullable Bitmap bitmap) {
    // A null bitmap yields null rather than an exception.
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // Quality 50 on the 0–100 JPEG scale. Any exception thrown here or while closing the stream
      // returns null instead of partial data.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
      byte[] jpegData = baos.toByteArray();
      baos.flush();
      baos.close();
      return jpegData;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * 根據bitmap長寬判斷是否為直式
   */
  public static boolean isPortrait(@NonNull Bitmap bitmap) {
    // A square bitmap counts as not portrait.
    return bitmap.getHeight() > bitmap.getWidth();
  }

  /**
   * 根據指定寬高取得在Resources內縮圖後bitmap
   */
  public static Bitmap decodeResourceSampled(
      Resources res, int id, int reqWidth, int reqHeight) {

    // 測量圖片尺寸
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // Bounds-only pass: decodeResource returns no pixels but fills outWidth and outHeight, which
    // calculateInSampleSize reads.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, id, options);

    // 計算縮圖大小
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // 用縮圖大小取得bitmap
    options.inJustDecodeBounds = false;
    // This must follow resetting inJustDecodeBounds, or the call would return no bitmap again.
    return BitmapFactory.decodeResource(res, id, options);
  }

  /**
   * 根據指定寬高取得在檔案內縮圖後bitmap
   */
  @Nullable
  public static Bitmap decodeFileSampled(String filePath, int reqWidth, int reqHeight) {

    File file = new File(filePath);
    // A missing file returns null before any decoding is attempted.
    if (!file.exists()) {
      return null;
    }

    // 測量圖片尺寸
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);

    // 計算縮圖大小
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // 用縮圖大小取得bitmap
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(filePath, options);
  }

  /**
   * 計算縮圖的縮小比例
   *
   * @param options 圖片資訊
   * @param reqWidth 要求要縮圖的寬
   * @param reqHeight 要求要縮圖的高
   */
  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Example: a 4000x3000 image with a 500x500 request gives half sizes 2000x1500. The loop
    // doubles 1 to 2 to 4 and stops because 1500/4 = 375 < 500. The result is 4, decoding to
    // 1000x750, which still covers the request.
    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
        inSampleSize *= 2;
      }
    }

    // Stays 1 when the image is no larger than the request in both dimensions, so no downsampling
    // happens.
    return inSampleSize;
  }

}
