/*
 * Finds installed packages that qualify as themes and turns each into a LocalThemeItem titled with
 * the package's application label. loadInstalledThemes scans every installed application on the
 * RxJava io scheduler and hands the resulting list to the callback on the Android main thread.
 * getThemeItem runs the same check synchronously for one named package. Both paths go through
 * createThemeItem, so the rule for what counts as a theme lives in one place.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.themes.model.LocalThemeItem;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InstalledThemeLoader {

    public static void loadInstalledThemes(final ThemeItemsCallback<List<LocalThemeItem>> callback) {
        // Any exception thrown while scanning reaches onError below and the callback's onFailure;
        // it is not thrown to the caller of loadInstalledThemes.
        Single.fromCallable(new Callable<List<LocalThemeItem>>() {
            @Override
            public List<LocalThemeItem> call() throws Exception {
                return queryInstalledThemes();
            }

            public List<LocalThemeItem> queryInstalledThemes() throws Exception {
                final List<LocalThemeItem> result = new ArrayList<>();
                final Context app = LauncherApplication.getInstance();
                PackageManager pm = app.getPackageManager();
                // GET_META_DATA also fetches each application's meta-data bundle. Null entries are
                // skipped and non-theme packages make createThemeItem return null, so the list
                // holds only matches and may be empty.
                List<ApplicationInfo> applicationInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                LocalThemeItem item;
                for (ApplicationInfo applicationInfo : applicationInfoList) {
                    if (applicationInfo != null) {
                        item = createThemeItem(applicationInfo, pm);
                        if (item != null) {
                            result.add(item);
                        }
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<LocalThemeItem>>() {
                    @Override
                    public void onSuccess(List<LocalThemeItem> value) {
                        deliver(value);
                    }

                    public void deliver(List<LocalThemeItem> result) {
                        // A null callback is allowed: the scan still runs, and its result or error
                        // is dropped.
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }

    @Nullable
    public static LocalThemeItem getThemeItem(@NonNull Context context, @NonNull String packageName) {
        // A null or empty name returns null before the package manager is touched.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            LocalThemeItem item = createThemeItem(applicationInfo, pm);
            return item;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    @Nullable
    public static LocalThemeItem createThemeItem(@NonNull ApplicationInfo applicationInfo, @NonNull PackageManager pm) {
        if (TextUtils.isEmpty(applicationInfo.packageName)) {
            return null;
        }
        // A package qualifies if any one of the three ThemePackageUtils checks passes. The OR
        // stops at the first true result, so later checks run only for packages the earlier ones
        // rejected.
        boolean isThemePackage = ThemePackageUtils.isThemePackage(applicationInfo.packageName) ||
                ThemePackageUtils.isLegacyThemePackage(applicationInfo.packageName) ||
                ThemePackageUtils.hasExtraResources(applicationInfo.packageName);
        if (isThemePackage) {
            LocalThemeItem item = new LocalThemeItem(applicationInfo.packageName);
            item.setTitle(pm.getApplicationLabel(applicationInfo));
            // Every item built here gets the same fixed preview resource name. ThemeCenterLoader
            // gives its default entry a different one.
            item.setPreviewResName("gp_1");
            return item;
        }
        return null;
    }
}
