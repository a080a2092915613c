/*
 * An app list item whose name, label and icon are all set at construction.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public class AppItem2 extends AppListItem {
	public AppItem2(@NonNull final String name, @NonNull final String label, @NonNull final Bitmap icon) {
		// Writes the fields inherited from AppListItem directly.
		this.name = name;
		this.label = label;
		this.icon = icon;
	}

	@Override
	@NonNull
	public String getName() {
		return name;
	}
}
