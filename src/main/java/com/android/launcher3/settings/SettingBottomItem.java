/*
 * A SettingsIconView whose three standard view constructors pass straight through; setBadgeVisible
 * is another name for setShowBadge.
 */
package com.android.launcher3.settings;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * An entry at the bottom of the quick settings panel: an icon with its label and a badge dot.
 */
public class SettingBottomItem extends SettingsIconView {

    public SettingBottomItem(Context context) {
        super(context);
    }

    public SettingBottomItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingBottomItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only forwards to the base class, so how the badge is drawn follows SettingsIconView.
     */
    public void setBadgeVisible(boolean visible) {
        setShowBadge(visible);
    }
}
