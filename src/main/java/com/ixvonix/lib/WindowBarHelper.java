/*
 * Makes an activity window draw under the system bars and pads its content to match. It is driven
 * by a bit mask of STATUS_BAR_LIGHT, NAVIGATION_BAR_LIGHT and an overlay bit 4. applyBarStyle
 * picks layout and translucency flags by API level, adjusts the root view's padding, adds the
 * flags, then calls applyLightBarFlags. On API 20 and later that method clears the translucent
 * flags for the bars named in the mask, and setBarColorsTransparent paints those bars transparent
 * through reflection. Errors in the reflective part are swallowed.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A helper class to apply styles for the statusbar and navigationbar, collecting useful methods with the same scope.
 */
public class WindowBarHelper {
	private WindowBarHelper() { }

	/**
	 * Bits are tested with hasFlag, so values may be combined, e.g. STATUS_BAR_LIGHT |
	 * NAVIGATION_BAR_LIGHT = 3.
	 */
	public static final int STATUS_BAR_LIGHT = 0x000001;
	public static final int NAVIGATION_BAR_LIGHT = 0x0000002;
	public static void applyBarStyle(Window window, View rootView, int flags) {
		int extraFlags = 0;
		if (Build.VERSION.SDK_INT >= 16) { // for api 16+
			if (rootView != null)
				rootView.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else { // for api lower than 16
			extraFlags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		}
		// for api 19+
		final boolean isStatusBarLight = hasFlag(flags, STATUS_BAR_LIGHT);
		final boolean isNavigationBarLight = hasFlag(flags, NAVIGATION_BAR_LIGHT);
		if (Build.VERSION.SDK_INT >= 19) {
			extraFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// Translucent navigation is requested only for a light navigation bar, while the
			// status bar is always made translucent on 19 and later.
			if (isNavigationBarLight)
				extraFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		}


		// Push the area down so that it won't be covered by the statusbar, unless flag 4 asks for an overlay
		if (!hasFlag(flags, 4) && rootView != null) {
			Context context = rootView.getContext();
			// Bottom padding becomes the navigation bar height only when that bar is translucent
			// (API 19+ with NAVIGATION_BAR_LIGHT); otherwise the existing bottom padding is kept.
			// The top padding is a fixed 25dp.
			int bottomPadding = Build.VERSION.SDK_INT >= 19 && isNavigationBarLight ?
					ScreenMetrics.getInstance(context).getNavigationBarHeight() : rootView.getPaddingBottom();
			rootView.setPadding(rootView.getPaddingLeft(),
					SystemUtils.dpToPx(context, 25.0F),
					rootView.getPaddingRight(),
					bottomPadding);
		}
		window.addFlags(extraFlags);
		// Runs after addFlags, so on API 20+ the translucent flags just added for light bars are
		// cleared again. E.g. flags = STATUS_BAR_LIGHT on API 21 adds FLAG_TRANSLUCENT_STATUS,
		// then clears it and sets a transparent status bar color.
		applyLightBarFlags(window, isStatusBarLight, isNavigationBarLight);
	}

	public static void setBarColorsTransparent(Window window, final boolean changeStatusBarTransparent,
											   boolean changeNavigationbarTransparent) {
		// Strictly greater than 19, so this runs from API 20. The flag and the color setters are
		// looked up by name, and a color of 0 is fully transparent.
		if (Build.VERSION.SDK_INT > 19) {
			try {
				Field windowManagerLayoutParamsFlagDrawsSystembarBackgrounds = WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
				int mFlags = windowManagerLayoutParamsFlagDrawsSystembarBackgrounds.getInt(null);
				window.addFlags(mFlags);

				// Set The Background Color To Transparent
				if (changeStatusBarTransparent) {
					Method mSetStatusBarColorMethod = Window.class.getDeclaredMethod("setStatusBarColor", Integer.TYPE);
					mSetStatusBarColorMethod.invoke(window, 0);
				}
				if (changeNavigationbarTransparent) {
					Method mSetNavigationBarColorMethod = Window.class.getDeclaredMethod("setNavigationBarColor", Integer.TYPE);
					mSetNavigationBarColorMethod.invoke(window, 0);
				}
			} catch (Exception e) {
			}
		}
	}

	public static void applyLightBarFlags(Window window, boolean isStatusBarLight, boolean isNavigationBarLight) {
		if (Build.VERSION.SDK_INT >= 20) {
			// Lay the content out behind the statusbar & navigationbar
			try {
				window.getAttributes().systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				// Only bars marked light lose their translucent flag and get a transparent color;
				// other bars keep what applyBarStyle set.
				int mask = 0;
				if (isStatusBarLight)
					mask |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				if (isNavigationBarLight)
					mask |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
				window.clearFlags(mask);
				setBarColorsTransparent(window, isStatusBarLight, isNavigationBarLight);
			} catch (Exception e) { }
		}
	}

	/**
	 * True only when every bit of requestedFlag is set, e.g. flags 3 with requestedFlag 1 gives
	 * true, and flags 2 with 1 gives false.
	 */
	private static boolean hasFlag(int flags, int requestedFlag) {
		return (flags & requestedFlag) == requestedFlag;
	}
}
