/*
 * Gathers stateless helpers for the screens: the account e-mail list, string lookup by resource
 * name, and two display measurements.
 */
package com.ixvonix.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Small helpers for the screens.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * The device accounts' names that are e-mail addresses, in the accounts' order, each once.
     */
    @NonNull
    public static List<String> getAccountEmails(@NonNull Context context) {
        List<String> emails = new ArrayList<>();
        // Keeps the accounts' order and skips any name already added, so a name shared by two
        // accounts appears once.
        for (Account account : AccountManager.get(context).getAccounts()) {
            // A name that is not shaped like an e-mail address is left out, so the list can be
            // empty.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }
        return emails;
    }

    /**
     * The app's string resource of that name, or null when it has none.
     */
    public static String getString(@NonNull String name) {
        // Needs LibInitializer to hold a context before the first call.
        Context context = LibInitializer.getContext();
        // getIdentifier answers 0 when the app has no string of that name, which becomes the null
        // result.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /** Full height of the display in pixels, including the system bars. */
    public static int getRealScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics counts the status and navigation bars too.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /** The customize window's card needs a screen at least 480dp tall. */
    public static boolean canShowCustomizeWindow() {
        android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        // Pixels over density gives dp as a float, e.g. 1920 px at density 3 is 640 dp and passes,
        // while 1280 px at density 3 is about 426.7 dp and fails.
        return metrics.heightPixels / metrics.density >= 480;
    }
}
