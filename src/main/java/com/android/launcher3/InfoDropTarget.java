/*
 * A drop target that opens the system's app-details settings screen for the package of the dropped
 * item's component. supportsDrop accepts items that have a target component, coming from sources
 * that support app info. completeDrop and any other caller go through startDetailsActivityForInfo,
 * which shows a toast when the screen cannot be started.
 */
package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ixvonix.lib.ButtonDropTarget;
import com.ixvonix.lib.DragSource;
import com.ixvonix.lib.DropTarget;
import com.ixvonix.lib.ItemInfo;
import com.test.launcher.vn.R;

/**
 * Drop target that opens the system's details screen of the dropped app.
 */
public class InfoDropTarget extends ButtonDropTarget {

    public InfoDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDrawable(R.drawable.ic_info_launcher);
    }

    /**
     * Opens the details screen of the item's app; false when the item names no app or the screen
     * can't be opened.
     */
    public static boolean startDetailsActivityForInfo(ItemInfo info, Launcher launcher,
            UninstallDropTarget.DropTargetResultCallback callback, Rect sourceBounds, Bundle opts) {
        ComponentName component = info.getTargetComponent();
        boolean started = false;
        if (component != null) {
            // The details screen takes the package as a "package" URI. It opens in a new task that
            // is kept out of the recents list.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", component.getPackageName(), null))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Null bounds, as completeDrop passes, are allowed.
            intent.setSourceBounds(sourceBounds);
            try {
                launcher.startActivity(intent, opts);
                started = true;
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // The callback always gets false: whether the screen started, failed, or there was no
        // component.
        if (callback != null) {
            callback.onDragObjectRemoved(false);
        }
        return started;
    }

    @Override
    protected boolean supportsDrop(DragSource dragSource, ItemInfo info) {
        return dragSource.supportsAppInfo() && info.getTargetComponent() != null;
    }

    @Override
    protected void completeDrop(DropTarget.DragObject dragObject) {
        // The result is not used here. A failed start only shows the toast.
        startDetailsActivityForInfo(dragObject.dragInfo, launcher, null, null, null);
    }
}
