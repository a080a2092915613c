/*
 * Keeps FontManager in step with font packages reported by a broadcast. For the matching action,
 * it reads location, package and name from the extras bundle. It then adds or removes that font
 * depending on an install-or-remove flag. All three identifiers are required: a missing bundle or
 * any empty value drops the broadcast silently, with no logging. Removal also passes event
 * parameters naming this receiver as the trigger.
 */
package com.android.launcher3.receivers;

import com.ixvonix.lib.EventParams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvonix.lib.EventTracker;
import com.ixvonix.lib.FontManager;

public class FontPkgUpdatedReceiver extends BroadcastReceiver {

    private static final String ACTION_FONT_UPDATED =
            "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.kika_font_updated";

    private static final String EXTRA_FONT_LOCATION = "EXTRA_KEY_UPDATE_FONT_LOCATION";
    private static final String EXTRA_FONT_PKG_NAME = "EXTRA_KEY_UPDATE_FONT_PKG_NAME";
    private static final String EXTRA_FONT_NAME = "EXTRA_KEY_UPDATE_FONT_NAME";
    /**
     * The value must be VALUE_INSTALL or VALUE_REMOVE. The comparison below is exact and
     * case-sensitive.
     */
    private static final String EXTRA_INSTALL_OR_REMOVE = "EXTRA_KEY_UPDATE_INSTALL_OR_REMOVE";

    private static final String VALUE_INSTALL = "INSTALL";
    private static final String VALUE_REMOVE = "REMOVE";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        if (ACTION_FONT_UPDATED.equals(action)) {

            final Bundle bundle = intent.getExtras();

            // getExtras() returns null when the intent carries no extras. This guard keeps the
            // bundle reads below from throwing.
            if (bundle == null) {
                return;
            }

            final String fontLocation = bundle.getString(EXTRA_FONT_LOCATION);
            final String fontPkgName = bundle.getString(EXTRA_FONT_PKG_NAME);
            final String fontName = bundle.getString(EXTRA_FONT_NAME);
            final String installOrRemove = bundle.getString(EXTRA_INSTALL_OR_REMOVE);

            if (TextUtils.isEmpty(fontLocation)
                    || TextUtils.isEmpty(fontPkgName)
                    || TextUtils.isEmpty(fontName)) {
                return;
            }

            // Calling equals on the constant keeps a null flag from throwing. Any other value,
            // including null, falls through both branches and changes nothing.
            if (VALUE_INSTALL.equals(installOrRemove)) {
                FontManager.getInstance().addFont(fontLocation, fontPkgName, fontName);
            } else if (VALUE_REMOVE.equals(installOrRemove)) {
                // The builder records where the removal came from. It is handed to removeFont
                // along with the font's identifiers, with triggered_by set to
                // font_pkg_update_receiver.
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("triggered_by", "font_pkg_update_receiver");
                FontManager.getInstance().removeFont(fontLocation, fontPkgName, fontName, params);
            }
        }
    }
}
