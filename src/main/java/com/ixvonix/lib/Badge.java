/*
 * Models a time-limited badge for one launcher target and converts it to and from a JSON array of
 * badge objects. fromJson picks a target's entry from a JSON string. fromDefault builds one from a
 * bundled string resource with a 24-hour window starting now. toJsonString writes badges back with
 * the same keys, so its output can be read again by fromJson. All three share one minute-precision
 * date pattern, and callers use isExpired and expire to decide when the badge stops showing.
 */
package com.ixvonix.lib;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.IconBadgeHelper.BadgeBackgroundType;
import com.ixvonix.lib.BadgeManager.BadgeTarget;
import com.test.launcher.vn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class Badge {
    private static final String KEY_TARGET = "target";
    private static final String KEY_BACKGROUND_TINT_COLOR = "background_tint_color";
    private static final String KEY_BACKGROUND_TYPE = "background_type";
    private static final String KEY_TEXT = "text";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_BEGIN_TIME = "begin_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String BADGE_IMAGE_BASE_URL = "https://cdn.example/image/badge/app/";
    private static final int DURATION_HOURS = 24;
    /**
     * Used for both parsing and formatting; the pattern stops at minutes, so 14:05:59 is written
     * as "14:05" and read back as 14:05:00.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @NonNull
    private BadgeTarget target;
    @NonNull
    private BadgeBackgroundType backgroundType;
    @Nullable
    private String text;
    /**
     * Packed ARGB value; Color.TRANSPARENT when the JSON value is empty or unparsable.
     */
    private int backgroundTintColor;
    /**
     * Packed ARGB value; falls back to Color.WHITE the same way.
     */
    private int textColor;
    @NonNull
    private Calendar beginTime;
    /**
     * End of the display window; isExpired compares it with the current time and expire overwrites
     * it.
     */
    @NonNull
    private Calendar endTime;

    /**
     * Scans the array in order and builds a badge from the first object whose target id matches;
     * later matches are never looked at, even if that first one fails to build. A missing key,
     * date text that does not fit the pattern, malformed JSON or no matching entry all end in
     * null, with the exception logged where one was thrown.
     */
    @Nullable
    public static Badge fromJson(@NonNull String jsonString, @NonNull BadgeTarget target) {
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object.getInt(KEY_TARGET) == target.getTypeId()) {
                    try {
                        return new Badge(
                                target,
                                object.getString(KEY_BACKGROUND_TINT_COLOR),
                                BadgeBackgroundType.companion.findBadgeBackgroundTypeById(object.getInt(KEY_BACKGROUND_TYPE)),
                                object.getString(KEY_TEXT),
                                object.getString(KEY_TEXT_COLOR),
                                object.getString(KEY_BEGIN_TIME),
                                object.getString(KEY_END_TIME)
                        );
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Maps each known target to its bundled default JSON resource; any other target yields null,
     * which fromDefault treats like an empty string.
     */
    @Nullable
    private static String getDefaultJson(@NonNull BadgeTarget target) {
        switch (target) {
            case THEME:
                return LauncherApplication.getInstance().getString(R.string.default_theme_badge);
            case WALLPAPER:
                return LauncherApplication.getInstance().getString(R.string.default_wallpaper_badge);
            case SETTINGS:
                return LauncherApplication.getInstance().getString(R.string.default_settings_badge);
            case APP_LOCK:
                return LauncherApplication.getInstance().getString(R.string.default_app_lock_badge);
            case NOTIFICATION_CLEANER:
                return LauncherApplication.getInstance().getString(R.string.default_notification_cleaner_badge);
            default:
                return null;
        }
    }

    /**
     * Uses the same array format and first-match rule as fromJson, but ignores any times in the
     * resource and always sets the window from now to 24 hours later.
     */
    @Nullable
    public static Badge fromDefault(@NonNull BadgeTarget target) {
        String badgeJson = getDefaultJson(target);
        if (TextUtils.isEmpty(badgeJson)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(badgeJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object.getInt(KEY_TARGET) == target.getTypeId()) {
                    try {
                        Calendar endTime = Calendar.getInstance();
                        // Both instants are formatted and parsed again by the constructor, so a
                        // call at 10:30:45 gives a begin of 10:30 today and an end of 10:30
                        // tomorrow.
                        endTime.add(Calendar.HOUR, DURATION_HOURS);
                        Calendar beginTime = Calendar.getInstance();
                        return new Badge(
                                target,
                                object.getString(KEY_BACKGROUND_TINT_COLOR),
                                BadgeBackgroundType.companion.findBadgeBackgroundTypeById(object.getInt(KEY_BACKGROUND_TYPE)),
                                object.getString(KEY_TEXT),
                                object.getString(KEY_TEXT_COLOR),
                                DATE_FORMAT.format(beginTime.getTime()),
                                DATE_FORMAT.format(endTime.getTime())
                        );
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Colors and text are lenient and fall back to defaults, but the two times are strict: text
     * not matching yyyy-MM-dd HH:mm throws ParseException, which both factory methods catch and
     * turn into null.
     */
    public Badge(@NonNull BadgeTarget target,
                 @NonNull String backgroundTintColor,
                 @NonNull BadgeBackgroundType backgroundType,
                 @NonNull String text,
                 @NonNull String textColor,
                 @NonNull String beginTime,
                 @NonNull String endTime) throws ParseException {
        this.target = target;
        try {
            // An empty string means no tint; a value Color.parseColor rejects is logged and also
            // becomes transparent instead of failing the whole badge.
            this.backgroundTintColor = TextUtils.isEmpty(backgroundTintColor) ? Color.TRANSPARENT : Color.parseColor(backgroundTintColor);
        } catch (Exception e) {
            this.backgroundTintColor = Color.TRANSPARENT;
            Crashlytics.logException(e);
        }
        this.backgroundType = backgroundType;
        // Empty text is stored as null so getText callers need only a null test; toJsonString
        // writes null back as an empty string.
        this.text = TextUtils.isEmpty(text) ? null : text;
        try {
            this.textColor = TextUtils.isEmpty(textColor) ? Color.WHITE : Color.parseColor(textColor);
        } catch (Exception e) {
            this.textColor = Color.WHITE;
            Crashlytics.logException(e);
        }

        this.beginTime = Calendar.getInstance();
        this.endTime = Calendar.getInstance();
        this.beginTime.setTime(DATE_FORMAT.parse(beginTime));
        this.endTime.setTime(DATE_FORMAT.parse(endTime));
    }

    public @NonNull
    BadgeTarget getTarget() {
        return target;
    }

    public int getBackgroundTintColor() {
        return backgroundTintColor;
    }

    public BadgeBackgroundType getBackgroundType() {
        return backgroundType;
    }

    public @Nullable
    String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Returns the badge's own Calendar instance, so changing it changes this badge; the same holds
     * for getEndTime.
     */
    public @NonNull
    Calendar getBeginTime() {
        return beginTime;
    }

    public @NonNull
    Calendar getEndTime() {
        return endTime;
    }

    /**
     * Strict comparison: a badge whose end equals the current millisecond still counts as live.
     */
    public boolean isExpired() {
        final Calendar now = Calendar.getInstance();
        return endTime.before(now);
    }

    /**
     * Moves the end to now rather than clearing it, so the badge reads as expired from the next
     * millisecond and toJsonString saves that earlier end.
     */
    public void expire() {
        endTime = Calendar.getInstance();
    }

    /**
     * Writes each badge with the keys fromJson expects, in iteration order; a badge that fails to
     * serialize is logged and left out instead of aborting the array. An empty collection gives
     * "[]".
     */
    public static String toJsonString(Collection<Badge> badges) {
        JSONArray array = new JSONArray();
        for (Badge badge : badges) {
            try {
                JSONObject object = new JSONObject();
                object
                        .put(KEY_TARGET, badge.getTarget().getTypeId())
                        .put(KEY_BACKGROUND_TINT_COLOR, colorToHex(badge.getBackgroundTintColor()))
                        .put(KEY_BACKGROUND_TYPE, badge.getBackgroundType().getId())
                        .put(KEY_TEXT, badge.getText() == null ? "" : badge.getText())
                        .put(KEY_TEXT_COLOR, colorToHex(badge.getTextColor()))
                        .put(KEY_BEGIN_TIME, DATE_FORMAT.format(badge.getBeginTime().getTime()))
                        .put(KEY_END_TIME, DATE_FORMAT.format(badge.getEndTime().getTime()));
                array.put(object);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        return array.toString();
    }

    @NonNull
    private static String colorToHex(@ColorInt int color) {
        // Integer.toHexString prints the packed ARGB value without zero padding: white becomes
        // "#ffffffff", 0xFFFF0000 becomes "#ffff0000" and fully transparent 0 becomes "#0".
        return String.format("#%s", Integer.toHexString(color));
    }
}
