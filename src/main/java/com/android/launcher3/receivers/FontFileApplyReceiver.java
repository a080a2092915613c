/*
 * Handles a broadcast asking the launcher to register and apply a font file. onReceive checks the
 * action, then reads three extras: the file location, the font name and the caller package. It
 * passes all three to the shared FontManager singleton only when none of them is empty. After
 * adding the font, it compares FontManager's current font name with the requested one. The toast
 * therefore reflects what FontManager actually made current.
 */
package com.android.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvonix.lib.FontManager;
import com.ixvonix.lib.Logger;

public class FontFileApplyReceiver extends BroadcastReceiver {

    public static final String ACTION_APPLY_FONT_FILE = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.action.APPLY_FONT_FILE";
    public static final String EXTRA_FONT_FILE_NAME = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.extra.FONT_FILE_NAME";
    public static final String EXTRA_FONT_NAME = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.extra.FONT_NAME";
    /**
     * Unlike the public extra keys, this key is private, so senders must spell it out themselves.
     * Without it, onReceive returns before any font is added.
     */
    private static final String EXTRA_CALLER_PKG = ".extra.CALLER_PKG";
    private static final String TAG = FontFileApplyReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.log(TAG, "FontFileApplyReceiver.onReceive: " + action);
        if (ACTION_APPLY_FONT_FILE.equals(action)) {
            String fontLocation = intent.getStringExtra(EXTRA_FONT_FILE_NAME);
            Logger.log(TAG, "Font file applied: " + fontLocation);
            String fontName = intent.getStringExtra(EXTRA_FONT_NAME);
            String callerPkgName = intent.getStringExtra(EXTRA_CALLER_PKG);
            // Each required extra is checked in turn, and the first empty one (null or "") ends
            // handling with a warning. The order only changes which warning is logged.
            if (TextUtils.isEmpty(fontLocation)) {
                Logger.warn(TAG, "Empty font file name.");
                return;
            }
            if (TextUtils.isEmpty(callerPkgName)) {
                Logger.warn(TAG, "Empty caller pkg name.");
                return;
            }
            if (TextUtils.isEmpty(fontName)) {
                Logger.warn(TAG, "Empty font name.");
                return;
            }
            FontManager.getInstance().addFont(fontLocation, callerPkgName, fontName);
            // The toast appears only if the font now current has the requested name. If addFont
            // did not switch to it, nothing is shown.
            if (FontManager.getInstance().getCurrentFont().getFontName().equals(fontName)) {
                Toast.makeText(context, fontName + " applied." , Toast.LENGTH_SHORT).show();
            }
        }
    }
}
