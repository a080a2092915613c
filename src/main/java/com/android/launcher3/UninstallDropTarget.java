/*
 * A drop target that sends the dropped app to the system's uninstall screen. supportsDrop accepts
 * only app entries, and shortcuts whose itemType is 0, whose flags carry DOWNLOADED_FLAG and which
 * name a target component. completeDrop then calls startUninstallActivity, which builds an
 * ACTION_DELETE intent for that component's package. Both static methods take a context or
 * launcher, so they can be called without a drag.
 */
package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ixvonix.lib.ButtonDropTarget;
import com.ixvonix.lib.DragSource;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.R;

/**
 * Drop target that asks the system to uninstall the dropped app. Only apps the user installed
 * (not system apps) can be uninstalled.
 */
public class UninstallDropTarget extends ButtonDropTarget {

    /** A drag source that waits with finishing its drop until the uninstall screen has answered. */
    public interface DropTargetSource {
        void deferCompleteDropAfterUninstallActivity();
    }

    /** Told whether the dropped item went away. */
    public interface DropTargetResultCallback {
        void onDragObjectRemoved(boolean success);
    }

    public UninstallDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UninstallDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDrawable(R.drawable.ic_uninstall_launcher);
    }

    /** True for an app the user installed, which the system can uninstall. */
    public static boolean supportsDrop(Context context, ItemInfo info) {
        int flags;
        // Only app entries and shortcuts of itemType 0 are read; any other item returns false.
        if (info instanceof AppInfo) {
            flags = ((AppInfo) info).flags;
        } else if (info instanceof ShortcutInfo && info.itemType == 0) {
            flags = ((ShortcutInfo) info).flags;
        } else {
            return false;
        }
        // A user-installed app with no target component is still refused, because the uninstall
        // intent needs its package.
        return (flags & AppInfo.DOWNLOADED_FLAG) != 0 && info.getTargetComponent() != null;
    }

    /** Opens the system's uninstall screen for the item's app. */
    public static boolean startUninstallActivity(Launcher launcher, ItemInfo info) {
        ComponentName component = info.getTargetComponent();
        if (component == null) {
            return false;
        }
        // The uri holds the package as its body and the class name as its fragment, for example
        // package:com.example.app#com.example.app.Main. The flags open the screen in its own task
        // and keep it out of recents.
        Intent intent = new Intent(Intent.ACTION_DELETE,
                Uri.fromParts("package", component.getPackageName(), component.getClassName()))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            launcher.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected boolean supportsDrop(DragSource dragSource, ItemInfo info) {
        return supportsDrop(getContext(), info);
    }

    @Override
    protected void completeDrop(DropTarget.DragObject dragObject) {
        // The result is not checked; a failed start has already shown its toast.
        startUninstallActivity(launcher, dragObject.dragInfo);
    }
}
