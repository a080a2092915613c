/*
 * Exposes the sync interface from a bound service. Binding returns the one binder created with the
 * service, and its answers come from the shared notification manager: isSyncing reports the master
 * switch, and getItemCount counts entries across all notification groups.
 */
package com.android.launcher3.sync.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.ixvonix.lib.NotificationGroup;
import com.ixvonix.lib.NotificationManagerCore;

import java.util.List;

public class SyncService extends Service {
    public class SyncServiceBinder extends ISyncDataService.Stub {

		@Override
		public boolean isSyncing() {
			return NotificationManagerCore.getInstance().isMasterSwitchOn();
		}

		@Override
		public int getItemCount() {
			// Null groups and null entries are skipped, and a null or empty group map yields 0.
			// Example: groups holding 3 and 2 entries, one of them null, give 4.
			int count = 0;
			SparseArray<NotificationGroup> groups = NotificationManagerCore.getInstance().getNotificationGroups();
			if (null != groups && groups.size() > 0) {
				for (int i = 0, size = groups.size(); i < size; i++) {
					NotificationGroup group = groups.get(groups.keyAt(i));
					if (null == group) continue;

					List<com.ixvonix.lib.NotificationEntry> list = group.getItems();
					if (null != list && list.size() > 0) {
						for (com.ixvonix.lib.NotificationEntry entry : list) {
							if (null == entry) continue;
							count++;
						}
					}
				}
			}
			return count;
		}
	}

	private SyncServiceBinder binder;

	public SyncService() {
		binder = new SyncServiceBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
