/*
 * Holds a launchable item's title, intent, icon and flag state, builds it from several sources,
 * and writes it into ContentValues for the database. Three static entries pointing to store pages
 * for fixed packages are built lazily and cached. When no icon is set, one is loaded through an
 * IconCache on request. Where a launch target is read for icon loading, storage or the target
 * component, a set targetIntent is used in place of intent.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.folder.FolderIcon;
import com.test.launcher.vn.R;

/**
 * Represents an launchable icon on the workspaces and in folders.
 */
public class ShortcutInfo extends ItemInfo {

    /**
     * Joined with each package name below to form the URIs that createShortcut parses into
     * intents.
     */
    public static final String MARKET_URL_PREFIX = "market://details?id=";

    public static final String HILOCKER_PACKAGE = "com.hilocker";

    public static final String FONT_PACKAGE = "com.xinmei365.font";

    public static final String CLEANER_PACKAGE = "com.clean.superbooster.security.battery.junkcleaner.speedcleaner";

    static private final String hiLockerUrl = MARKET_URL_PREFIX + HILOCKER_PACKAGE;

    static private final String fontUrl = MARKET_URL_PREFIX + FONT_PACKAGE;

    static private final String cleanerUrl = MARKET_URL_PREFIX + CLEANER_PACKAGE;

    // maybe null
    static private @Nullable ShortcutInfo hiLockerShortcut = null;

    // maybe null
    static private @Nullable ShortcutInfo hiFontShortcut = null;

    // maybe null
    static private @Nullable ShortcutInfo cleanerShortcut = null;

    public Intent intent;

    // Used instead of {@link #intent} when set.
    Intent targetIntent;

    private Bitmap icon;

    public boolean isCustomIcon;

    private int storedRank;

    /**
     * Any nonzero bit makes isDisabled return true; initFromShortcut sets or clears only
     * DISABLED_BIT_4.
     */
    public int disabledFlags = FLAG_NONE;
    public static final int RESTORED_BIT_0 = 1 << 0;
    public static final int RESTORED_BIT_1 = 1 << 1;
    public static final int RESTORED_BIT_2 = 1 << 2;
    public static final int RESTORED_BIT_3 = 1 << 3;
    public static final int FLAG_MASK = 0xF0;
    public static final int FLAG_NONE = 0;
    /**
     * Copied from an AppInfo or computed by AppInfo.computeFlags; this class only copies it along.
     */
    public int flags = FLAG_NONE;
    public static final int DISABLED_BIT_0 = 1 << 0;
    public static final int DISABLED_BIT_1 = 1 << 1;
    public static final int DISABLED_BIT_2 = 1 << 2;
    public static final int DISABLED_BIT_3 = 1 << 3;
    public static final int DISABLED_BIT_4 = 1 << 4;

    /**
     * Tested by hasFlag, copied by the copy constructor and copyFrom, stored under "restored", and
     * given RESTORED_BIT_2 by setRank.
     */
    int restoredFlags;

    /**
     * True when any bit of the mask is set; e.g. mask 3 with restoredFlags 2 gives 3 & 2 = 2, so
     * true.
     */
    public boolean hasFlag(int flag) {
        return (restoredFlags & flag) != 0;
    }

    /**
     * Either of the two low bits is enough.
     */
    public final boolean isSystemFlagged() {
        return hasFlag(RESTORED_BIT_0 | RESTORED_BIT_1);
    }


    public Intent.ShortcutIconResource iconResource;

    // When set, the icon bitmap is not written to the database unless the icon is custom.
    boolean hasIconFromDb;

    CharSequence sourceLabel;

    public boolean isValid;

    /**
     * Starts as type 1, which applyTo skips; fromAppInfo changes it to 0 so icons can load.
     */
    ShortcutInfo() {
        itemType = 1;
    }

    /**
     * The intent is copied into a new Intent so later edits to this item leave the AppInfo's
     * intent alone; no icon is copied, so getIcon loads one on demand.
     */
    public ShortcutInfo(AppInfo info) {
        super(info);
        title = PreferenceHelper.trim(info.title);
        intent = new Intent(info.intent);
        isCustomIcon = false;
        flags = info.flags;
        disabledFlags = info.disabledFlags;
    }

    /**
     * iconResource is copied into a fresh object but the icon bitmap is shared. Field initializers
     * run after super, so disabledFlags stays FLAG_NONE here.
     */
    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        title = PreferenceHelper.trim(info.title);
        intent = new Intent(info.intent);
        if (info.iconResource != null) {
            iconResource = new Intent.ShortcutIconResource();
            iconResource.packageName = info.iconResource.packageName;
            iconResource.resourceName = info.iconResource.resourceName;
        }

        icon = info.icon;
        isCustomIcon = info.isCustomIcon;
        flags = info.flags;
        user = info.user;
        restoredFlags = info.restoredFlags;
    }

    /**
     * user is set before initFromShortcut because that method uses it for the content description;
     * type 10 is what getShortcutId checks.
     */
    @TargetApi(VERSION_CODES.N)
    public ShortcutInfo(ShortcutSource parent, Context mContext) {
        user = UserHandleCompat.fromUser(parent.getUserHandle());
        itemType = 10;
        initFromShortcut(parent, mContext);
    }

    // canbe null
    synchronized public static @Nullable ShortcutInfo getHiLockerShortcut(@Nullable Resources resources) {
        if (hiLockerShortcut == null) {
            hiLockerShortcut = createShortcut(resources,
                    R.drawable.icon_hilocker,
                    R.string.play_store_hilocker_name,
                    hiLockerUrl);
        }
        return hiLockerShortcut;
    }

    // canbe null
    synchronized public static @Nullable ShortcutInfo getHiFontShortcut(@Nullable Resources resources) {
        if (hiFontShortcut == null) {
            hiFontShortcut = createShortcut(resources,
                    R.drawable.icon_hifont,
                    R.string.play_store_hifont_name,
                    fontUrl);
        }
        return hiFontShortcut;
    }

    /**
     * Same lazy, retrying pattern as the other two store entries.
     */
    synchronized public static @Nullable ShortcutInfo getCleanerShortcut(@Nullable Resources resources) {
        if (cleanerShortcut == null) {
            cleanerShortcut = createShortcut(resources,
                    R.drawable.icon_cleaner,
                    R.string.play_store_speed_cleaner_name,
                    cleanerUrl);
        }
        return cleanerShortcut;
    }

    // canbe null
    private static @Nullable ShortcutInfo createShortcut(@Nullable Resources resources,
                                                         @DrawableRes int icon,
                                                         @StringRes int title,
                                                         @NonNull String uri) {
        if (resources != null) {
            final LauncherApplication applicationContext = LauncherApplication.getInstance();
            final UserHandleCompat user = UserHandleCompat.myUserHandle();
            try {
                final Drawable iconDrawable = resources.getDrawable(icon);
                final Bitmap appicon = PreferenceHelper.createIconBitmap(
                        iconDrawable, user, applicationContext);
                final String titleString = resources.getString(title);
                final String contentDescription = "";
                final Intent intent = Intent.parseUri(uri, 0);
                return new ShortcutInfo(
                        intent, titleString, contentDescription, appicon,
                        user);
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * this() runs first, so the item has type 1 and applyTo will not replace the given icon.
     */
    public ShortcutInfo(Intent intent, CharSequence title, CharSequence contentDescription, Bitmap icon,
            UserHandleCompat user) {
                this();
                this.intent = intent;
                this.title = PreferenceHelper.trim(title);
                this.contentDescription = contentDescription;
                this.icon = icon;
                this.user = user;
            }

    /**
     * Overwrites only title, intent, flags, user and restoredFlags on an existing item; icon,
     * iconResource and disabledFlags keep their values.
     */
    public void copyFrom(@NonNull ShortcutInfo other) {
        title = PreferenceHelper.trim(other.title);
        intent = new Intent(other.intent);
        flags = other.flags;
        user = other.user;
        restoredFlags = other.restoredFlags;
    }

    public void setIcon(Bitmap b) {
        icon = b;
    }

    /**
     * For items whose type is not 0, applyTo does nothing, so this returns null when no icon was
     * set.
     */
    public Bitmap getIcon(IconCache iconCache) {
        if (icon == null) {
            loadIcon(iconCache);
        }
        return icon;
    }

    /**
     * Only type 0 items are loaded; the IconCache receives targetIntent when set so the icon
     * matches what is stored and launched.
     */
    public void applyTo(IconCache iconCache, boolean useLowResIcon) {
        if (itemType == 0) {
            Intent intent;
            if (targetIntent != null) {
                intent = targetIntent;
            } else {
                intent = this.intent;
            }

            iconCache.loadShortcutIcon(this, intent, user, useLowResIcon);
        }
    }

    /**
     * Recommended items ask for the low-resolution icon.
     */
    public void loadIcon(IconCache iconCache) {
        applyTo(iconCache, isRecommended());
    }

    @Override
    void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        String titleStr = title != null ? this.title.toString() : null;
        values.put("title", titleStr);

        String uri;
        if (targetIntent != null) {
            uri = targetIntent.toUri(0);
        } else {
            uri = intent != null ? intent.toUri(0) : null;
        }
        values.put("intent", uri);
        values.put("restored", restoredFlags);
        if (isCustomIcon) {
            values.put("iconType", 1);
            writeBitmap(values, icon);
        } else {
            if (!hasIconFromDb) {
                writeBitmap(values, icon);
            }
            if (iconResource != null) {
                values.put("iconType", 0);
                String packageName = iconResource.packageName;
                values.put("iconPackage", packageName);
                String resourceName = iconResource.resourceName;
                values.put("iconResource", resourceName);
            }
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + title
                + "intent="
                + intent
                + "id="
                + id
                + " type="
                + itemType
                + " container="
                + container
                + " screen="
                + screenId
                + " cellX="
                + cellX
                + " cellY="
                + cellY
                + " spanX="
                + spanX
                + " spanY="
                + spanY
                + " user="
                + user
                + ")";
    }

    @Override
    public ComponentName getTargetComponent() {
        Intent intent = targetIntent != null ? targetIntent : this.intent;
        return intent.getComponent();
    }

    public int getRank() {
        return storedRank;
    }

    /**
     * Marking RESTORED_BIT_2 records in restoredFlags that a rank was assigned.
     */
    public void setRank(int rank) {
        this.storedRank = rank;
        restoredFlags |= RESTORED_BIT_2;
    }

    /**
     * Reads the inherited rank, which is separate from the storedRank written by setRank;
     * containers below 0 never qualify.
     */
    public boolean isRecommended() {
        return isValid && container >= 0
                && rank >= FolderIcon.RANK_LIMIT;
    }

    /**
     * Type 0 lets applyTo load the icon. The title is trimmed, but the content description is
     * built from the untrimmed label.
     */
    public static ShortcutInfo fromAppInfo(LauncherActivityInfoCompat appInfo, Context context) {
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.user = appInfo.getUser();
        shortcut.title = PreferenceHelper.trim(appInfo.getLabel());
        shortcut.contentDescription = IconCache.getInstance(context)
                .getLabelForUser(appInfo.getLabel(), appInfo.getUser());
        shortcut.isCustomIcon = false;
        shortcut.intent = AppInfo.makeLaunchIntent(context, appInfo, appInfo.getUser());
        shortcut.itemType = 0;
        shortcut.flags = AppInfo.computeFlags(appInfo);
        return shortcut;
    }

    /**
     * The title is the short label, untrimmed. The content description uses the long label, or the
     * short one when the long is empty. Only DISABLED_BIT_4 follows the source's enabled state;
     * other disabled bits are kept.
     */
    public void initFromShortcut(ShortcutSource parent, Context context) {
        intent = parent.getIntent();
        title = parent.getShortLabel();
        CharSequence labelToUse = parent.getLongLabel();
        labelToUse = TextUtils.isEmpty(labelToUse) ? parent.getShortLabel() : labelToUse;
        contentDescription = IconCache.getInstance(context).getLabelForUser(labelToUse,
                user);

        if (parent.isEnabled()) {
            disabledFlags &= ~DISABLED_BIT_4;
        } else {
            disabledFlags |= DISABLED_BIT_4;
        }

        sourceLabel = parent.getSourceLabel();
    }

    /**
     * Only type 10 items carry the id, read as the "shortcut_id" extra of intent rather than
     * targetIntent.
     */
    public String getShortcutId() {
        if (itemType == 10) {
            return getIntent().getStringExtra("shortcut_id");
        }
        return null;
    }

    @Override
    public boolean isDisabled() {
        return disabledFlags != 0;
    }
}
