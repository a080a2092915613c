/*
 * Static helpers for the launcher: API-level flags read once at class load, access to its two
 * preferences files, guarded activity starts, and drawing drawables into square bitmaps sized from
 * the launcher's icon dimension. getIconScale reuses the sized-bitmap drawer on a 32-pixel canvas
 * to measure how much of an icon is opaque and turns that share into a shrink factor.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.test.launcher.vn.R;

/**
 * Small launcher helpers.
 */
public final class PreferenceHelper {

    private static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";

    public static final boolean ATLEAST_LOLLIPOP = Build.VERSION.SDK_INT >= 21;

    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    /** Camera distance for views flipped in 3D (8000 dp), so the flip is not distorted. */
    public static final float CAMERA_DISTANCE = 8000 * Resources.getSystem().getDisplayMetrics().density;

    /** The notification cleaner reads posted notifications' extras, which exist from KitKat. */
    public static final boolean featureAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /** JobScheduler is there from API 21; before, background work runs in a started service. */
    public static final boolean USE_JOB_SCHEDULER = ATLEAST_LOLLIPOP;

    /** Installs through a PackageInstaller session tell their install reason from API 26. */
    public static final boolean enabled = Build.VERSION.SDK_INT >= 26;

    /** Colour emoji show in text from KitKat on. */
    public static final boolean emojiEnabled = Build.VERSION.SDK_INT >= 19;

    /** StatFs has its long getters from API 18. */
    public static final boolean isLongStatApi = Build.VERSION.SDK_INT >= 18;

    /** Debugging aids are off in this build. */
    public static final boolean debugEnabled = false;

    /**
     * No instances; every member is static.
     */
    private PreferenceHelper() {
    }

    /** The launcher's own preferences. */
    public static SharedPreferences getPreferences(Context context) {
        // Every call opens the same file by name, so all callers share one set of values.
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /** The app's default preferences, as the settings screens keep them. */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Starts the activity for a result; when no app takes the intent, or it may not be started,
     * says so in a toast instead.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            // A missing handler and a refused start both end in the same toast, and no result
            // comes back for that request code.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** Closes the cursor, if any. */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /** True on tablets: the smallest screen side is 600dp or more. */
    public static boolean isLargeScreen(Resources res) {
        // A phone whose smallest side is 411dp is not large; a tablet at 600dp is.
        return res.getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The text without surrounding white space; null stays null. */
    public static String trim(CharSequence s) {
        return s == null ? null : s.toString().trim();
    }

    /** The drawable drawn into a square bitmap of the launcher's icon size. */
    public static Bitmap createIconBitmap(Drawable icon, UserHandleCompat user, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these bounds after the call, so a shared drawable that is drawn
        // elsewhere later is affected.
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }

    /** The drawable drawn into a square bitmap of the given size in pixels. */
    public static Bitmap createIconBitmap(Drawable icon, Context context, int size) {
        // A size of zero or below still yields a one-pixel bitmap, since createBitmap rejects
        // non-positive sizes; the bounds keep the raw size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }

    /** The drawable drawn into a bitmap of the launcher's icon size times the scale. */
    public static Bitmap createScaledBitmap(Drawable icon, Context context, float scale) {
        // The product is truncated: a 48-pixel icon size at scale 1.5 gives 72, at 1.3 gives 62
        // rather than 62.4.
        return createIconBitmap(icon, context,
                (int) (context.getResources().getDimensionPixelSize(R.dimen.app_icon_size) * scale));
    }

    /** The icon drawable named by its package and resource name, as a launcher icon. */
    public static Bitmap createIcon(String packageName, String resourceName, Context context) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            // With no type or package passed, resourceName must be in the full "package:type/name"
            // form; an unknown name gives id 0, whose lookup throws NotFoundException and so ends
            // in null.
            int id = res.getIdentifier(resourceName, null, null);
            return createIconBitmap(res.getDrawable(id), UserHandleCompat.myUserHandle(), context);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    /** Whether the layout runs right to left. */
    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Whether the point, in the view's own coordinates, falls inside it widened by slop. */
    public static boolean pointInView(View v, float localX, float localY, float slop) {
        // With slop 10 on a 100 by 50 view, x from -10 up to but not including 110 and y from -10
        // up to 60 count as inside.
        return localX >= -slop && localY >= -slop && localX < (v.getWidth() + slop)
                && localY < (v.getHeight() + slop);
    }

    /** A size in dp as pixels for the given display. */
    public static float toPixels(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * How much to shrink the drawable so that icons look alike in size: one whose opaque part
     * fills more than a circle's share of its square is drawn smaller.
     */
    public static float getIconScale(Drawable icon) {
        // A small fixed canvas keeps the pixel count cheap: 32 by 32 is 1024 samples.
        final int size = 32;
        // The null context is fine because this overload reads only the drawable and the size.
        Bitmap bitmap = createIconBitmap(icon, null, size);
        int opaque = 0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Shifting right by 24 leaves the alpha byte, so only pixels more than 40 out of
                // 255 opaque are counted.
                if ((bitmap.getPixel(x, y) >>> 24) > 40) {
                    opaque++;
                }
            }
        }
        // The pixels are freed at once, since only the count is kept.
        bitmap.recycle();
        float area = opaque / (float) (size * size);
        // A fully opaque square gives area 1 and a scale of the square root of 0.785, about 0.886;
        // an icon covering a circle's share or less keeps scale 1.
        return area <= CIRCLE_AREA ? 1f : (float) Math.sqrt(CIRCLE_AREA / area);
    }

    /**
     * Pi over 4, about 0.785, is the share of a square that its inscribed circle covers; as a
     * static final it is set at class load, before getIconScale can run.
     */
    private static final float CIRCLE_AREA = (float) (Math.PI / 4);

    /** A size in dp as whole pixels for the given display. */
    public static int dpToPx(float dp, DisplayMetrics metrics) {
        // Rounded to the nearest pixel: 1.5dp at density 3 gives 4.5 and so 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
