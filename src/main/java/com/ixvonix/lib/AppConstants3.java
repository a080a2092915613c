/*
 * Holds two fixed strings: an application package name and a launcher activity class name.
 */
package com.ixvonix.lib;

public class AppConstants3 {
   public static final String PACKAGE_NAME = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher";
   public static final String LAUNCHER_CLASS_NAME = "com.android.launcher3.Launcher";
}
