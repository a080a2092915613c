// Stand-in for Google Mobile Ads' formats.NativeAd (not served by any registry here): the base of
// the app-install and content ads. Every ad here is a plain placeholder made from its ad unit id:
// texts naming the id and a solid-colour image whose colour is taken from the id. Nothing is
// fetched.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class NativeAd {
    final String adUnitId;
    final Image image;

    NativeAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        this.image = new Image(context.getApplicationContext(), 0xFF000000 | (adUnitId.hashCode() & 0xFFFFFF));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + adUnitId + ")";
    }

    /**
     * A square of one colour, given as a drawable or as a PNG file in the cache directory.
     */
    public static class Image {
        private static final int SIZE_PX = 96;

        private final Context context;
        private final int color;
        private final Bitmap bitmap;
        private Uri uri;

        Image(Context context, int color) {
            this.context = context;
            this.color = color;
            this.bitmap = Bitmap.createBitmap(SIZE_PX, SIZE_PX, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
        }

        public Drawable getDrawable() {
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        /**
         * The file is written on first use; null if it cannot be written.
         */
        public synchronized Uri getUri() {
            if (uri == null) {
                // The real image's URI points to where the ad's image was served from; here it is
                // a cache file named by the colour, so ads whose ids give the same colour share
                // one file.
                File file = new File(context.getCacheDir(), "ad-image-" + Integer.toHexString(color) + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    return null;
                }
                uri = Uri.fromFile(file);
            }
            return uri;
        }
    }
}
