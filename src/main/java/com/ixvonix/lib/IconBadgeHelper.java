/*
 * Keeps a table of badge descriptions keyed by component and paints a badge onto an icon canvas.
 * Callers register a BadgeInfo for each ComponentName with setupComponentBadge, or clear them all
 * with resetComponentBadge. Later, drawBadgeIcon looks the entry up, tints a circle or
 * rounded-rectangle drawable, places it in the canvas's top-right corner and centers the text on
 * it. The two Paint objects are shared by every draw and recolored for each badge.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.test.launcher.vn.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IconBadgeHelper {
    /**
     * Holds the single instance of a companion that has no members and whose constructor is
     * private.
     */
    public static final IconBadgeHelperCompanion companion = new IconBadgeHelperCompanion();
    public static final int COUNT_THRESHOLD = 99;
    @NonNull
    public static final String OVER_THRESHOLD_POST_FIX = "+";

    private final Paint badgePaint;
    private final Paint badgeTextPaint;
    /**
     * Insertion-ordered; a repeat put for the same component replaces the earlier badge, and a
     * lookup for an unregistered component returns null.
     */
    private final Map<ComponentName, BadgeInfo> iconBadgeMap = new LinkedHashMap<>();

    public IconBadgeHelper() {
        // Reads the text size from a dimension resource through the application singleton, so the
        // application must exist before a helper is built.
        LauncherApplication context = LauncherApplication.getInstance();
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.RED);
        badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgeTextPaint.setColor(Color.WHITE);
        // Center alignment makes the x passed to drawText the horizontal middle of the text, which
        // drawBadgeIcon relies on.
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);

        badgeTextPaint.setTextSize(context.getResources().getDimension(R.dimen.icon_badge_content_size));
    }

    public final void setupComponentBadge(@NonNull ComponentName componentName, @NonNull BadgeInfo badgeInfo) {
        this.iconBadgeMap.put(componentName, badgeInfo);
    }

    public final void resetComponentBadge() {
        this.iconBadgeMap.clear();
    }

    @Nullable
    public final BadgeInfo getComponentBadgeInfo(@NonNull ComponentName componentName) {
        return this.iconBadgeMap.get(componentName);
    }

    @Nullable
    public final String getBadgeText(@NonNull ComponentName componentName) {
        // Returns null both when no badge is registered and when the registered badge has no text.
        BadgeInfo badgeInfo = getComponentBadgeInfo(componentName);
        if (badgeInfo != null) {
            return badgeInfo.getBadgeText();
        }
        return null;
    }

    public final void drawBadgeIcon(@NonNull ComponentName componentName, @NonNull Canvas canvas, float horPadding, float verPadding) {
        Drawable drawable;
        LauncherApplication context = LauncherApplication.getInstance();
        BadgeInfo badgeInfo = getComponentBadgeInfo(componentName);
        // Unregistered components draw nothing.
        if (badgeInfo != null) {
            this.badgePaint.setColor(badgeInfo.getBadgeBackgroundColor());
            this.badgeTextPaint.setColor(badgeInfo.getBadgeTextColor());
            Paint paint = this.badgeTextPaint;
            // Style 1 is the bold style, so badge text is drawn bold; the typeface stays set on
            // the shared paint afterwards.
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
            int backgroundIconRes = badgeInfo.getBadgeBackgroundType().getIconRes();
            // The NONE type carries resource 0, so drawing stops here.
            if (backgroundIconRes == 0) {
                return;
            }
            drawable = ResourcesCompat.getDrawable(context.getResources(), backgroundIconRes, null);
            if (drawable != null) {
                // SRC_IN keeps the drawable's shape and alpha but replaces its color with the
                // badge background color.
                drawable.setColorFilter(badgeInfo.getBadgeBackgroundColor(), PorterDuff.Mode.SRC_IN);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Saving the canvas lets restore undo the translation below, so the caller's
                // canvas transform is left unchanged.
                canvas.save();
                // With a 100-pixel canvas, 4-pixel horizontal padding and a 24-pixel drawable, the
                // badge's left edge lands at x = 72, so its right edge sits 4 pixels from the
                // canvas edge.
                int widthCanvas = canvas.getWidth();
                int widthDrawable = drawable.getIntrinsicWidth();
                int heightDrawable = drawable.getIntrinsicHeight();
                // Place the badge in the top-right corner, inset by the paddings
                canvas.translate((float) widthCanvas - horPadding - widthDrawable, verPadding);
                drawable.setBounds(0, 0, widthDrawable, heightDrawable);
                drawable.draw(canvas);
                String badgeText = badgeInfo.getBadgeText();
                // Null or empty text leaves only the background shape.
                if (!TextUtils.isEmpty(badgeText)) {
                    // A baseline at (height - descent - ascent) / 2 centers the glyphs vertically
                    // because ascent is negative: height 24, ascent -10 and descent 3 give 15.5.
                    // The x uses integer division, so a 25-pixel width centers at 12.
                    canvas.drawText(badgeText, widthDrawable / 2, ((float) heightDrawable - paint.descent() - paint.ascent()) / 2, paint);
                }
                canvas.restore();
                return;
            }
            return;
        }
    }

    /**
     * Each shape pairs a numeric id with a drawable resource, and NONE uses 0 to mean no shape.
     */
    public enum BadgeBackgroundType {
        NONE(0, 0),
        CIRCLE(1, R.drawable.app_circle_badge_icon),
        RECTANGLE(2, R.drawable.app_round_rectangle_badge_icon);

        public static final BadgeBackgroundTypeCompanion companion = new BadgeBackgroundTypeCompanion();
        private final int id;
        private final int iconRes;

        public int getId() {
            return this.id;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        BadgeBackgroundType(int id, @DrawableRes int iconRes) {
            this.id = id;
            this.iconRes = iconRes;
        }

        public static final class BadgeBackgroundTypeCompanion {

            private BadgeBackgroundTypeCompanion() {
            }

            @NonNull
            public final BadgeBackgroundType findBadgeBackgroundTypeById(int id) {

                for (BadgeBackgroundType temp : BadgeBackgroundType.values()) {
                    if (temp.getId() == id) {
                        return temp;
                    }
                }
                return BadgeBackgroundType.NONE;
            }
        }
    }

    /**
     * Immutable description of one badge: optional text, background shape and two packed ARGB
     * colors applied through Paint and a color filter.
     */
    public static final class BadgeInfo {
        @Nullable
        private final String badgeText;
        @NonNull
        private final BadgeBackgroundType badgeBackgroundType;
        private final int badgeBackgroundColor;
        private final int badgeTextColor;

        public BadgeInfo(@Nullable String badgeText, @NonNull BadgeBackgroundType badgeBackgroundType, int badgeBackgroundColor, int badgeTextColor) {
            this.badgeText = badgeText;
            this.badgeBackgroundType = badgeBackgroundType;
            this.badgeBackgroundColor = badgeBackgroundColor;
            this.badgeTextColor = badgeTextColor;
        }

        @Nullable
        public final String getBadgeText() {
            return badgeText;
        }

        @NonNull
        public final BadgeBackgroundType getBadgeBackgroundType() {
            return badgeBackgroundType;
        }

        public final int getBadgeBackgroundColor() {
            return badgeBackgroundColor;
        }

        public final int getBadgeTextColor() {
            return badgeTextColor;
        }

    }

    public static final class IconBadgeHelperCompanion {
        private IconBadgeHelperCompanion() {
        }
    }

}
