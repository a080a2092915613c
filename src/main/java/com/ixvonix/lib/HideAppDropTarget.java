/*
 * Offers a drop target that hides app items from the launcher after the user confirms in a dialog.
 * A drop is accepted only for items that pass isHideable and that were not dragged out of
 * HiddenAppsContainer. The drop is held in target while the dialog is open. Confirming turns the
 * item into a shortcut, adds it to the hidden-apps manager, and removes it from the launcher when
 * it was dragged from a Folder. Confirm and cancel both end by reporting false to a source that
 * implements DropTargetResultCallback, then clearing the held drop.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.UninstallDropTarget;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.hideapp.widget.HiddenAppsContainer;
import com.test.launcher.vn.R;

public class HideAppDropTarget extends ButtonDropTarget {

    /**
     * The drop the dialog asks about, held until it is answered: nothing else keeps it once the drag
     * has ended. It starts empty, so the confirm and cancel handlers do nothing before any drag has
     * started.
     */
    private DropTarget.DragObject target;

    public HideAppDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HideAppDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // hoverColor is inherited; the hover tint and the icon are set only after inflation, once
        // resources are available.
        hoverColor = getResources().getColor(R.color.hide_target_hover_tint);
        setDrawable(R.drawable.ic_hidden_apps_launcher);

    }

    @Override
    protected boolean supportsDrop(DragSource source, ItemInfo itemInfo) {
        // A drag that starts in HiddenAppsContainer is refused whatever the item is.
        return !(source instanceof HiddenAppsContainer) && isHideable(itemInfo);
    }

    /**
     * All three checks must hold: an AppInfo with itemType 0 passes, while a ShortcutInfo with a
     * non-zero itemType fails. itemInfo must not be null, because itemType is read even when both
     * instanceof checks are false.
     */
    public static boolean isHideable(ItemInfo itemInfo) {
        boolean isAppItem = itemInfo instanceof AppInfo || itemInfo instanceof ShortcutInfo;
        // item type 0 is an application
        boolean isRootItem = itemInfo.itemType == 0;
        boolean isCustomWidget = KikaWidgetItem.isKikaWidget(itemInfo);
        return isAppItem && isRootItem && !isCustomWidget;
    }

    @Override
    public void onDrop(DropTarget.DragObject dragObject) {
        // The deferral is requested before super.onDrop, so it is in place before the drop is
        // handled.
        if (dragObject.dragSource instanceof UninstallDropTarget.DropTargetSource) {
            ((UninstallDropTarget.DropTargetSource) dragObject.dragSource).deferCompleteDropAfterUninstallActivity();
        }
        super.onDrop(dragObject);
    }

    @Override
    protected void completeDrop(DropTarget.DragObject dragObject) {
        // Nothing is hidden yet; this replaces any drop held earlier, and the dialog decides the
        // outcome.
        target = dragObject;
        showConfirmDialog();
    }

    public static void hideItemFromLauncher(Launcher launcher, ItemInfo info, View view) {
        // The view may be null, as when confirmHide calls this for an item dragged from a Folder.
        launcher.removeItem(view, info, true);
    }

    private void showConfirmDialog() {
        final Dialog dialog = ConfirmDialogFactory.createDialog(launcher);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "hide_app_confirm", "", "dismiss", new EventParams.ParamsBuilder());
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Any dialog already in DialogHolder is cancelled and cleared, then this one
                    // is registered, so the holder refers only to the dialog now showing.
                    DialogHolder.getInstance().cancelDialog();
                    DialogHolder.getInstance().clearDialog();
                    DialogHolder.getInstance().setDialog(dialog);
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "hide_app_confirm", "", "show", new EventParams.ParamsBuilder());
                }
        });
        View contentView = LayoutInflater.from(launcher).inflate(R.layout.view_confirm_hide_app, null);
        View confirmButton = contentView.findViewById(R.id.btn_confirm);
        View cancelButton = contentView.findViewById(R.id.btn_cancel);
        // Either button may be missing from the layout; then that button gets no click handler.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hide or cancel runs before dismiss, so target is still set when it is
                    // read.
                    confirmHide();
                    dialog.dismiss();
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "hide_app_confirm", "btn_ok", "click", new EventParams.ParamsBuilder());
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelHide();
                    dialog.dismiss();
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "hide_app_confirm", "btn_cancel", "click", new EventParams.ParamsBuilder());
                }
            });
        }
        dialog.setContentView(contentView);
        dialog.show();
    }

    private void confirmHide() {
        DropTarget.DragObject dragObject = target;
        if (dragObject != null) {
            ItemInfo info = dragObject.dragInfo;
            ShortcutInfo shortcut = null;
            // A ShortcutInfo is used as is only when its itemType is 0, and an AppInfo is
            // converted through makeShortcut. Any other item leaves shortcut null, so nothing is
            // hidden, but the source is still notified.
            if (info instanceof ShortcutInfo && info.itemType == 0) {
                shortcut = (ShortcutInfo) info;
            } else if (info instanceof AppInfo) {
                shortcut = ((AppInfo) info).makeShortcut();
            }
            if (shortcut != null) {
                launcher.getHiddenAppsManager().addHiddenApp(shortcut, null);
                // Only drags from a Folder also remove the item from the launcher here.
                if (dragObject.dragSource instanceof Folder) {
                    hideItemFromLauncher(launcher, shortcut, null);
                }
            }
        }
        // Both paths end here, so the source callback and the clearing of target happen once
        // either button is pressed.
        cancelHide();
    }

    private void cancelHide() {
        DropTarget.DragObject dragObject = target;
        // false is reported on both the confirm and cancel paths.
        if (dragObject != null && dragObject.dragSource instanceof UninstallDropTarget.DropTargetResultCallback) {
            ((UninstallDropTarget.DropTargetResultCallback) dragObject.dragSource).onDragObjectRemoved(false);
        }
        // Once cleared, the handlers do nothing until the next completeDrop.
        target = null;
    }
}
