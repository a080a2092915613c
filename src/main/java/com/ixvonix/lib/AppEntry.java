/*
 * Plain data for one launchable app, with field names fixed by Gson serialized-name annotations.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AppEntry {
	@SerializedName("title")
	@Nullable
	public String title;

	@SerializedName("pkgName")
	@Nullable
	public String pkgName;

	@SerializedName("activityName")
	@Nullable
	public String activityName;

	@SerializedName("icon")
	@Nullable
	public Bitmap icon;


	@Nullable
	public String getTitle() {
		return title;
	}


	@Nullable
	public String getPkgName() {
		return pkgName;
	}


	@Nullable
	public String getActivityName() {
		return activityName;
	}

	@Nullable
	public Bitmap getIcon() {
		return icon;
	}

	@Override
	@NonNull
	public String toString() {
		// The bitmap itself is not printed; only whether one is present.
		return "title:" + title
				+ ", pkgName:" + pkgName
				+ ", activityName:" + activityName
				+ ", has icon:" + (icon != null);
	}
}
