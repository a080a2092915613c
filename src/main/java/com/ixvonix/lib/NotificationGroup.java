/*
 * An app's notification bucket: display fields plus a list of entries guarded by a private lock.
 * Every list access takes that lock, and readers get a copy rather than the live list.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class NotificationGroup {
	@Nullable
	public String title;

	@Nullable
	public String pkgName;

	@Nullable
	public String activityName;

	@Nullable
	public Bitmap icon;
	
	private final Object lock = new Object();
	private final ArrayList<NotificationEntry> items = new ArrayList<>(0);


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

	public void addItem(@NonNull final NotificationEntry item) {
		synchronized (lock) {
			items.add(item);
		}
	}

	/**
	 * Removes every stored entry that matches by title and content, not just the exact object, and
	 * returns whether any were removed. For example, two stored entries with the same title and
	 * content are both dropped by one call; null elements are skipped.
	 */
	public boolean removeItem(@NonNull final NotificationEntry entry) {
		synchronized (lock) {
			List<NotificationEntry> entriesToRemove = new ArrayList<>();
			for (NotificationEntry e : items) {
				if (e != null && entry.matches(e)) {
					entriesToRemove.add(e);
				}
			}
			if (entriesToRemove.size() > 0) {
				items.removeAll(entriesToRemove);
				return true;
			}
		}
		return false;
	}

	public void clear() {
		synchronized (lock) {
			items.clear();
		}
	}

	public boolean hasItems() {
		synchronized (lock) {
			return items.size() > 0;
		}
	}

	@Nullable
	public List<NotificationEntry> getItems() {
		synchronized (lock) {
			// ArrayList.clone makes a shallow copy: changes to the list do not affect the group,
			// but the entries themselves are shared.
			return (List<NotificationEntry>) items.clone();
		}
	}

	/**
	 * Only the header fields are printed, not the entries.
	 */
	@Override
	@NonNull
	public String toString() {
		return "title:" + title
				+ ", pkgName:" + pkgName
				+ ", activityName:" + activityName
				+ ", has icon:" + (icon != null);
	}
}
