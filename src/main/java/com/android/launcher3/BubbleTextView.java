/*
 * Shows a launcher item as an icon above its label. applyFromShortcutInfo binds a ShortcutInfo and
 * stores it as the view's tag, and updateIcon, onDraw and Launcher's click handling all read that
 * tag back. The icon, text colour, typeface and sizes are read from the theme, the font manager
 * and the icon-size preference at bind time. So a change to any of them shows only after the item
 * is bound again through updateIcon. The icon sits in the top compound-drawable slot, which
 * getIcon returns.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixvonix.lib.FastScrollFocus;
import com.ixvonix.lib.FontManager;
import com.ixvonix.lib.IconCache;
import com.ixvonix.lib.IconDrawable;
import com.ixvonix.lib.LauncherPrefs;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.ThemeManager2;
import com.test.launcher.vn.R;

/**
 * An icon with its title under it, as the home screen shows an app.
 */
public class BubbleTextView extends TextView implements FastScrollFocus.Focusable {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** The label's colours of its layout, shown while the theme gives none. */
    private final ColorStateList defaultTextColors;

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read right after super(), so it holds the colours from the XML attributes before any
        // theme colour replaces them.
        defaultTextColors = getTextColors();
    }

    /** The theme's icon for the app where it has one, its label colour, and the current font. */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        ThemeManager2 theme = ThemeManager2.getInstance();
        // The theme's icon is tried first. Only when the theme has none is the item's cached
        // bitmap used.
        Drawable icon = theme.getComponentIcon(getContext(), info.getTargetComponent());
        if (icon == null) {
            icon = new BitmapDrawable(getResources(), info.getIcon(iconCache));
        }
        int color = theme.getBubbleTextColor(getContext());
        // A TRANSPARENT theme colour means "no colour", so the layout's colours come back instead
        // of an earlier theme's colour staying.
        setTextColor(color != Color.TRANSPARENT ? ColorStateList.valueOf(color) : defaultTextColors);
        setTypeface(FontManager.getInstance().getCurrentFont().getTypeface());
        float scale = LauncherPrefs.getInstance().getIconResizeScale();
        // The icon and the text scale together. For example, a 48px icon dimension at scale 1.25
        // gives a 60px icon.
        int size = (int) (getResources().getDimensionPixelSize(R.dimen.app_icon_size) * scale);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.icon_text_size) * scale);
        // setCompoundDrawables draws with the bounds as they are, so they are set before the call.
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setContentDescription(info.contentDescription != null ? info.contentDescription : info.title);
        // updateIcon, onDraw and Launcher.onClick read this tag back.
        setTag(info);
    }

    /** Draws the icon of the item it shows again. */
    public void updateIcon() {
        // A view whose tag is not a ShortcutInfo is left as it is.
        if (getTag() instanceof ShortcutInfo) {
            applyFromShortcutInfo((ShortcutInfo) getTag(), LauncherState.getInstance().getIconCache());
        }
    }

    /** The badge of the item's screen, at the top right of the icon. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Items with no intent get no badge.
        if (getTag() instanceof ShortcutInfo && ((ShortcutInfo) getTag()).getIntent() != null) {
            ComponentName component = ((ShortcutInfo) getTag()).getTargetComponent();
            Drawable icon = getIcon();
            if (component != null && icon != null) {
                // The x passed is the left edge of the horizontally centred icon. For example, a
                // 200px view with a 60px icon gives (200 - 60) / 2 = 70.
                LauncherState.getInstance().getModel().getBadgeData().drawBadgeIcon(component, canvas,
                        (getWidth() - icon.getBounds().width()) / 2f, getPaddingTop());
            }
        }
    }

    /**
     * During a fast scroll the first icon of the section scrolled to grows, the others of the
     * page fade.
     */
    @Override
    public void setFastScrollFocusState(IconDrawable.State state, boolean animate) {
        // FAST_SCROLL_HIGHLIGHTED grows the view to 1.15x, and FAST_SCROLL_UNHIGHLIGHTED fades it
        // to half alpha. Any other state goes back to scale 1 and alpha 1.
        float scale = state == IconDrawable.State.FAST_SCROLL_HIGHLIGHTED ? 1.15f : 1f;
        float alpha = state == IconDrawable.State.FAST_SCROLL_UNHIGHLIGHTED ? 0.5f : 1f;
        if (animate) {
            animate().scaleX(scale).scaleY(scale).alpha(alpha).start();
        } else {
            // A running animation is cancelled first; otherwise it would keep going and overwrite
            // the values set here.
            animate().cancel();
            setScaleX(scale);
            setScaleY(scale);
            setAlpha(alpha);
        }
    }

    public Drawable getIcon() {
        return getCompoundDrawables()[1];
    }
}
