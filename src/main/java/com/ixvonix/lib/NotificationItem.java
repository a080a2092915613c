/*
 * Row data for one notification in the list, carrying text, post time, a tap intent and an
 * optional drawable icon.
 */
package com.ixvonix.lib;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public class NotificationItem extends AppListItem {
	@Nullable
	public String title;

	@Nullable
	public String content;

	public long postTime;

	public PendingIntent pendingIntent;

	/**
	 * NotificationAdapter uses this drawable only when the inherited bitmap icon is null.
	 */
	@Nullable
	public Drawable icon2;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getPostTime() {
		return postTime;
	}

	public Drawable getIcon2() {
		return icon2;
	}
}
