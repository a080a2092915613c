/*
 * Turns a launcher item into an icon bitmap. It loads the item's drawable at the device icon
 * density, scales it into a bitmap, and falls back to caller-supplied or default bitmaps. It can
 * also draw the item's own app or package icon as a small badge in the corner. Badging paints onto
 * the given bitmap through one shared canvas guarded by a lock.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.android.launcher3.AppInfo;
import com.android.launcher3.model.PackageItemInfo;
import com.test.launcher.vn.R;

public class IconBitmapUtils {

    /**
     * One canvas is reused for every badge, and drawBadge locks on it because it points the canvas
     * at each target bitmap in turn.
     */
    private static final Canvas SCRATCH_CANVAS = new Canvas();

    public static Bitmap drawableToBitmap(Drawable icon, Context context, int customIconSize) {
        float scaleFactor = 1;
        // With scaling skipped, the factor stays 1.
        if(!FeatureFlags.skipIconScaling) {
            IconScaler oldScaler = IconScaler.getInstance();
            scaleFactor = oldScaler.computeScale(icon);
        }

        return PreferenceHelper.createScaledBitmap(icon, context, scaleFactor);
    }

    public static Bitmap getIconBitmap(IconItem info, Context context){
        return getIconBitmap(info, context, true);
    }

    public static Bitmap getIconBitmap(IconItem info, Context context, boolean addBadge){
        return getIconBitmap(info, context, addBadge, null);
    }

    public static Bitmap getIconBitmap(IconItem item, Context context, boolean addBadge, @Nullable ValueProvider<Bitmap> userAssets) {

        LauncherState launcherState = LauncherState.getInstance();
        IconCache iconCache = launcherState.getIconCache();

        // Get package drawable
        Drawable iconDrawable = ItemIconLoader.getInstance(context)
                .loadIcon(item, launcherState.getDeviceProfile().iconDpi);

        // Calculate package icon
        Bitmap packageBitmap = null;
        // Fallback order is the loaded drawable, then userAssets, then the cache's default icon
        // for the current user.
        if (iconDrawable != null) {
            packageBitmap = drawableToBitmap(iconDrawable, context, 0);
        } else {
            if (userAssets != null) {
                packageBitmap = userAssets.get();
            }
            if (packageBitmap == null) {
                packageBitmap = iconCache.getDefaultIcon(UserHandleCompat.myUserHandle());
            }
        }

        if (!addBadge) {
            return packageBitmap;
        } else {
            // The badge is the item's own icon from the cache, drawn over the package bitmap.
            Bitmap itemBitmap = getIconBitmapForItem(item, iconCache);
            return addBadge(packageBitmap, itemBitmap, context);
        }
    }

    public static Bitmap getIconBitmapForItem(IconItem item, IconCache iconCache) {
        Bitmap itemBitmap;
        ComponentName componentKey = item.getComponentName();
        // An item with a component gets its launcher activity icon for the item's user. An item
        // without one gets the icon of its package.
        if (componentKey != null) {
            // Get app icon
            AppInfo appInfo = new AppInfo();
            appInfo.user = UserHandleCompat.fromId(item.getUserId());
            appInfo.componentName = componentKey;
            appInfo.intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(componentKey);
            iconCache.fillAppIcon(appInfo, null, false);
            itemBitmap = appInfo.iconBitmap;

        } else {
            // Get package icon
            PackageItemInfo shortcutInfo = new PackageItemInfo(item.getPackageName());
            iconCache.fillPackageIcon(shortcutInfo, false);
            itemBitmap = shortcutInfo.iconBitmap;
        }
        return itemBitmap;
    }

    /**
     * Add badge to package icons
     */
    public static Bitmap addBadge(Bitmap iconBitmap, Bitmap badgeBitmap, Context context) {
        BadgeDrawable badgeDrawable = new BadgeDrawable(badgeBitmap);
        return drawBadge(iconBitmap, badgeDrawable, context);
    }

    /**
     * Draw the icon badge
     */
    public static Bitmap drawBadge(Bitmap bitmap, Drawable badge, Context context) {
        int badgeSize = context.getResources().getDimensionPixelSize(R.dimen.profile_badge_size);
        synchronized (SCRATCH_CANVAS) {
            // Canvas.setBitmap needs a mutable bitmap. The badge is drawn into the passed bitmap
            // itself, which is also what gets returned.
            SCRATCH_CANVAS.setBitmap(bitmap);
            // The badge goes into the bottom-right corner of the bitmap
            int w = bitmap.getWidth();
            int badgeLocation = w - badgeSize;
            // Width is used for both axes. Example: width 192 and badge size 48 give bounds from
            // 144,144 to 192,192.
            badge.setBounds(badgeLocation, badgeLocation, w, w);
            badge.draw(SCRATCH_CANVAS);

            // Detaching makes the shared canvas drop its hold on the bitmap before the lock is
            // released.
            SCRATCH_CANVAS.setBitmap(null);
        }
        return bitmap;
    }

}
