package com.android.launcher3.dwmanager;

/** A 3D wallpaper resource that could not be prepared. */
public class DWException extends Exception {
}
