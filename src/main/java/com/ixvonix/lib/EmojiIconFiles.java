/*
 * Turns an emoji icon into a local file under the app's internal emoji_icon directory and reports
 * that file to the caller; it can also share an image through the system chooser. saveEmojiIcon
 * loads the icon with Glide. Images are written as JPEG and flattened onto white when the source
 * is a PNG, while GIFs are written as their raw bytes. The outcome arrives through SaveCallback
 * once Glide delivers the resource or reports failure. getEmojiIconDir picks the directory here
 * and is also used by the history store to check which saved files still exist.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.android.launcher3.LauncherApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.EmojiIconCategory.EmojiIcon;
import com.test.launcher.vn.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EmojiIconFiles {
    private static final String TAG = "ok";

    /**
     * Appends ".provider.files" to the running app's package name, so the authority follows the
     * application id.
     */
    public static String getFileProviderAuthority() {
        return LauncherApplication.getInstance().getPackageName() + ".provider.files";
    }

    /**
     * Branches on the icon type; only IMAGE and GIF are handled, and for any other type neither
     * callback method is called. callback may be null.
     */
    public static void saveEmojiIcon(final Context context, final EmojiIcon emojiIcon, final SaveCallback callback) {
        Logger3.logVerbose(TAG, "saveEmojiIcon");
        if (emojiIcon.getEmojiType() == EmojiIconType.IMAGE) {
            Glide.with(context)
                    .load(emojiIcon.getEmojiUri())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            saveBitmap((Bitmap) resource, glideAnimation);
                        }

                        public void saveBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Slashes are replaced so the whole path becomes one flat file name:
                            // "cat/smile.png" becomes "cat_smile.png" before the extension change
                            // below.
                            String path = emojiIcon.getEmojiPath().replace("/", "_");
                            boolean hasAlpha = false;
                            // JPEG has no alpha channel, so a PNG is renamed, for example
                            // "cat_smile.png" to "cat_smile.jpg", and later painted onto white so
                            // its transparent areas come out white.
                            if (path.endsWith(".png")) {
                                hasAlpha = true;
                                path = path.substring(0, path.length() - 4) + ".jpg";
                            }
                            File emojiIconDir = getEmojiIconDir(context);
                            File file = new File(emojiIconDir, path);
                            // An existing file is reused as is, so saving the same icon again
                            // skips compositing and writing and reports the earlier file.
                            if (!file.exists()) {
                                if (hasAlpha) {
                                    // The composited copy is a separate bitmap made here, so it is
                                    // recycled after writing while the bitmap Glide delivered is
                                    // left alone.
                                    Bitmap newBitmap = withBackgroundColor(resource, Color.WHITE);
                                    file = saveBitmapAsJpeg(context, newBitmap, path);
                                    if (newBitmap != resource) {
                                        newBitmap.recycle();
                                    }
                                } else {
                                    file = saveBitmapAsJpeg(context, resource, path);
                                }
                            }
                            if (callback != null) {
                                // file is null when the JPEG write failed, and onSaved is still
                                // called with it.
                                callback.onSaved(emojiIcon, file);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
        } else if (emojiIcon.getEmojiType() == EmojiIconType.GIF) {
            Glide.with(context)
                    .load(emojiIcon.getEmojiUri())
                    .asGif()
                    .toBytes()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            saveGif((byte[]) resource, glideAnimation);
                        }

                        public void saveGif(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            // The path is flattened the same way as for images, but a GIF keeps
                            // its extension and is written again on every save.
                            String path = emojiIcon.getEmojiPath().replace("/", "_");
                            File file = saveGifBytes(context, resource, path);
                            if (callback != null) {
                                callback.onSaved(emojiIcon, file);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-activity context such as the
     * application.
     */
    public static void shareImage(Context context, Uri fileUri) {
        Intent intent;
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        final int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flags);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.emoji_sending_chooser_title)));
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size: the color is painted first and the source
     * drawn over it at the origin, so translucent pixels blend with that color.
     */
    private static Bitmap withBackgroundColor(Bitmap warpped, @ColorInt int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(warpped.getWidth(), warpped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(warpped, 0, 0, null);
        return bitmap;
    }

    /**
     * Compresses at JPEG quality 90 into memory, then writes the bytes, overwriting any file with
     * that name; any exception is logged and gives null.
     */
    private static File saveBitmapAsJpeg(@NonNull Context context, Bitmap bitmap, String fileName) {
        File emojiIconDir = getEmojiIconDir(context);
        File file = new File(emojiIconDir, fileName);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] bitmapData = bos.toByteArray();
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            outputStream.write(bitmapData);
            outputStream.flush();
            outputStream.close();
            return file;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Writes the bytes unchanged; an IOException is logged and gives null.
     */
    private static File saveGifBytes(@NonNull Context context, byte[] bytes, String fileName) {
        File emojiIconDir = getEmojiIconDir(context);
        File file = new File(emojiIconDir, fileName);
        try {
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }

    public static File getEmojiIconDir(Context context) {
        // Sits under the app's internal files directory; mkdir creates only this one level, and
        // the File is returned whether or not creation succeeded.
        File folder = new File(context.getFilesDir().getPath(), "emoji_icon");
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;
    }

    /**
     * onSaved may receive a null file when the image write failed; onError carries Glide's load
     * failure.
     */
    public interface SaveCallback {
        void onSaved(EmojiIcon emojiIcon, File file);

        void onError(Throwable e);
    }

}
