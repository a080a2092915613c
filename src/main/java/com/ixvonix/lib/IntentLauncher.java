/*
 * Opens store listings, web pages and another app's web page screen through Android intents. Each
 * path has a fallback chain that ends in a short Toast when nothing can handle the intent.
 * buildMarketUri assembles the store URL with an encoded referrer, and openMarket and
 * openThemeInMarket reuse it. openInKeyboardApp falls back to openInBrowser when its target app
 * cannot be started.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class IntentLauncher {
    /**
     * Empty or null arguments fall back to fixed defaults. The referrer value is percent-encoded,
     * %3D for = and %26 for &, so it stays one query parameter. For packageName a.b, source s and
     * term t the result is
     * ...details?id=a.b&referrer=utm_source%3Ds%26utm_medium%3Dcpc%26utm_term%3Dt. The source and
     * term themselves are appended unencoded.
     */
    public static Uri buildMarketUri(String packageName,
                                     String utmSource, String utmTerm) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.emoji.ikeyboard";
        }
        if (TextUtils.isEmpty(utmSource)) {
            utmSource = "elrotix";
        }
        if (TextUtils.isEmpty(utmTerm)) {
            utmTerm = "elrotix";
        }
        StringBuffer sBuffer = new StringBuffer("https://play.google.com/store/apps/details?id=");
        sBuffer.append(packageName);
        sBuffer.append("&");
        sBuffer.append("referrer=");
        sBuffer.append("utm_source%3D");
        sBuffer.append(utmSource);
        sBuffer.append("%26");
        sBuffer.append("utm_medium%3Dcpc%26");
        sBuffer.append("utm_term%3D");
        sBuffer.append(utmTerm);
        Uri uri = Uri.parse(sBuffer.toString());
        return uri;
    }

    public static void openMarket(Context context, String packageName,
                                  String utmSource, String utmTerm) {
        // The first attempt lets only the store package handle the URI; NEW_TASK lets this start
        // from a non-Activity context.
        Intent intent = new Intent();
        Uri uri = buildMarketUri(packageName, utmSource, utmTerm);
        try {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The second attempt reuses the same intent but clears the package so any browsable
            // handler may open the URL, and also clears the target task.
            try {
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception ex2) {
                Toast.makeText(context, "No Market", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void openThemeInMarket(Context context, String packageName) {
        // Passes the caller's own package name in the source and the gamecenter constant as the
        // term.
        openMarket(context, packageName, "theme via " + context.getPackageName(), SOURCE_GAMECENTER);
    }

    /**
     * Both attempts send the same ACTION_VIEW intent; the second differs only by setPackage(null)
     * before the Toast fallback.
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                intent.setData(Uri.parse(url));
                intent.setPackage(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "No Browser", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Action and extra key strings put on the intent in openInKeyboardApp; SOURCE_GAMECENTER is
     * also used as the market utm term.
     */
    private static final String ACTION_WEBPAGE = "com.bralerix.launch.webpage.from.external";
    private static final String EXTRA_SOURCE = "key_source";
    private static final String EXTRA_PAGE_TITLE = "page_title";
    private static final String EXTRA_PAGE_URL = "page_url";
    private static final String SOURCE_THEME = "theme";
    private static final String SOURCE_GAMECENTER = "gamecenter";

    /**
     * Targets one package explicitly, so startActivity throws when that app is not installed or
     * has no matching activity, and the URL then opens in a browser instead.
     */
    public static void openInKeyboardApp(Context context, String url) {
        Intent intent = new Intent(ACTION_WEBPAGE);
        intent.putExtra(EXTRA_SOURCE, SOURCE_THEME);
        intent.putExtra(EXTRA_PAGE_TITLE, "activity");
        intent.putExtra(EXTRA_PAGE_URL, url);
        intent.setPackage("com.qisiemoji.inputmethod");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openInBrowser(context, url);
        }
    }

}
