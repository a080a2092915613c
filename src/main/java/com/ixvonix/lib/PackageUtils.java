/*
 * Reports whether a package is installed by asking PackageManager for its PackageInfo. An empty
 * name, a missing package or any other failure in the lookup, including a null context, gives
 * false.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean installed = false;
        try {
            // 串行化对 PackageManager 的查询
            synchronized (PackageUtils.class) {
                PackageManager manager = context.getPackageManager();
                PackageInfo infos = manager.getPackageInfo(pkgName, 0);
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // this line already means the package is installed.
                installed = infos != null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }
}
