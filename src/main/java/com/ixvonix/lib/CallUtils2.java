/*
 * Static helpers for the incoming-call screen: contact lookup by phone number with a default label
 * and icon, placing a call or opening an SMS composer, cropping a bitmap to a circle, dp-to-pixel
 * conversion, a network check, and storage of theme lists and strings in the private preferences
 * file LOCKED_THEME. The methods share no state apart from that file and the application context
 * from AppGlobals. Most helpers catch and swallow failures, so callers get a default or partly
 * filled result instead of an exception.
 */
package com.ixvonix.lib;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallUtils2 {
    /**
     * Looks up the value from getName() as a phone number in the contacts provider and writes the
     * result back into the same object, which is also returned. Once a cursor exists, the path is
     * set to the unknown-number string and the bitmap to the call_icon drawable. A matching row
     * then replaces the path with its display name, and a positive contact id lets a decodable
     * contact photo replace the bitmap. A null input or an empty name is returned untouched.
     */
    public static ThemeAsset fillContactInfo(ThemeAsset contactInfo) {
        if (contactInfo == null || TextUtils.isEmpty(contactInfo.getName())) return contactInfo;
        long contactId = 0;
        try {
            ContentResolver contentResolver = AppGlobals.getAppContext().getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(contactInfo.getName()));
            Cursor cursor = contentResolver
                    .query(uri,
                            new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup._ID}, null, null, null);
            // A null cursor leaves the object unchanged, without even the default label and icon.
            if (cursor == null) return contactInfo;
            Bitmap photo = BitmapFactory
                    .decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.call_icon);
            contactInfo.setPath(AppGlobals.getAppContext().getResources().getString(R.string.call_flash_unknown_number));
            contactInfo.setBitmap(photo);
            // Only the first matching row is read. With no row, contactId stays 0 and the photo
            // step below is skipped.
            if (cursor.moveToFirst()) {
                String contactName = cursor
                        .getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                contactId = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
                if (!TextUtils.isEmpty(contactName)) {
                    contactInfo.setPath(contactName);
                }
            }
            if (contactId > 0) {
                InputStream photoDataStream = Contacts
                        .openContactPhotoInputStream(
                                contentResolver, ContentUris
                                        .withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                Bitmap bitmap = BitmapFactory
                        .decodeStream(new BufferedInputStream(photoDataStream));
                // A failed decode keeps the call_icon default.
                if (bitmap != null) contactInfo.setBitmap(bitmap);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // do nothing except it will show default photo
        }
        // After an exception the object comes back as far as it was filled, for example with the
        // default label but no contact name.
        return contactInfo;
    }

    /**
     * start call activity with number
     */
    public static void startCall(Context context, String number) {
        try {
            // Without a granted CALL_PHONE permission nothing happens. ACTION_CALL dials at once
            // instead of showing the dialer.
            if ((ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + number));
                context.startActivity(callIntent);
            }
        } catch (Exception e) {
            // ignore failures to start the call
        }
    }

    /**
     * Opens a messaging composer addressed to callback through the smsto: scheme, with no body. A
     * missing handler app is swallowed.
     */
    public static void sendSms(Context context, String callback) {
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + callback)));
        } catch (Exception e) {
            // ignore failures to open the messaging app
        }
    }

    /**
     * make bitmap to circle bitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, int radius) {
        // radius is used as the side of the square output, so the drawn circle's radius is radius
        // / 2. For 100 the circle is centred at (50, 50) with radius 50, and 101 gives the same
        // centre and radius by integer division.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap circleBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
        // SRC_IN keeps source pixels only where the circle was already painted, so the corners
        // stay transparent. This only works if the circle is drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is drawn unscaled at the origin, so only its top-left radius-by-radius area
        // lands in the output.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return circleBitmap;
    }

    /**
     * get pixel count from dp value
     */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example, 10
        // dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26, and 3 dp gives 7.875 +
        // 0.5 = 8.375, which becomes 8.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    public static void saveLockedThemes(Context context, String key, List<String> themes) {
        try {
            // Copying into a HashSet drops duplicates and order, so loadLockedThemes may return
            // names in a different order than saved.
            Set<String> lockedThemes = new HashSet<>(themes);
            // The LOCKED_THEME file is shared with saveLockedValue, so set and string entries live
            // in one key space.
            SharedPreferences.Editor editor = context.getSharedPreferences("LOCKED_THEME", Context.MODE_PRIVATE).edit();
            editor.putStringSet(key, lockedThemes);
            editor.apply();
        } catch (Exception e) {
            // do nothing, maybe thrown runtime exception
        }
    }

    public static List<String> loadLockedThemes(Context context, String key) {
        List<String> lockedThemes = new ArrayList<>();
        try {
            SharedPreferences editor = context.getSharedPreferences("LOCKED_THEME", Context.MODE_PRIVATE);
            // A missing key gives an empty list. If the key holds a string from saveLockedValue,
            // getStringSet throws ClassCastException, which is caught and also leaves the list
            // empty.
            lockedThemes.addAll(editor.getStringSet(key, new HashSet<String>()));
        } catch (Exception e) {
            // do nothing, maybe thrown runtime exception
        }
        return lockedThemes;
    }

    public static void saveLockedValue(Context context, @NonNull String key,
            @NonNull String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("LOCKED_THEME", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            // do nothing, maybe thrown runtime exception
        }
    }

    public static String loadLockedValue(Context context, @NonNull String key,
            @NonNull String defValue) {
        // Stays empty only when reading throws; a missing key returns defValue.
        String lockedValue = "";
        try {
            SharedPreferences editor = context.getSharedPreferences("LOCKED_THEME", Context.MODE_PRIVATE);
            lockedValue = editor.getString(key, defValue);
        } catch (Exception e) {
            // do nothing, maybe thrown runtime exception
        }
        return lockedValue;
    }

    /**
     * Reports connected only when a default active network exists and is connected. With no active
     * network the result is false.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) AppGlobals.getAppContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
