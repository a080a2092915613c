/*
 * Receives the model's result for adding one widget item; on success it counts the item, tells the
 * user with a toast and logs a tracking event tagged with the item's extra name.
 */
package com.ixvonix.lib;

import kotlin.NotImplementedError;

import android.content.Context;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.test.launcher.vn.R;

public final class AddWidgetCallback implements LauncherModel.EditWorkspaceItemsCallback
{

    @Override
    public void onFail(final Throwable error) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    AddWidgetCallback(final KikaWidgetItem widgetItem) {
        this.widgetItem = widgetItem;
    }

    @Override
    public void onSuccess() {
        // increaseWidgetItemCount also sets the item's added flag unless the item has no count
        // key; the toast duration 0 is Toast.LENGTH_SHORT.
        KikaWidgetsModel.INSTANCE.increaseWidgetItemCount(this.widgetItem);
        Toast.makeText((Context)LauncherApplication.getGlobalContext(), R.string.notify_widget_added, 0).show();
        EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
        params.put("type", this.widgetItem.getKoalaExtraWidgetName());
        LauncherTracker.trackEvent((Context)LauncherApplication.getGlobalContext(), "kika_widget", "", "added", params);
    }

    final KikaWidgetItem widgetItem;
}
