/*
 * Defines the actions offered for a launcher item, each pairing an icon and label resource with a
 * click listener built for one launcher and item. A subclass returns null from createClickListener
 * when its action does not apply, and callers use that null to leave the action out. App info,
 * uninstall, remove and hide actions each log a tracking event when clicked. The hide action first
 * asks for confirmation in a dialog and only adds the item to the hidden apps list after the
 * confirm button is pressed.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.InfoDropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.UninstallDropTarget;
import com.test.launcher.vn.R;

public abstract class DropTargetItem extends ItemInfo {

    /**
     * Drawable and string resource ids fixed by each subclass constructor and resolved lazily
     * against a Context.
     */
    private final int iconResId;
    private final int labelResId;

    public DropTargetItem(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    /**
     * @return a OnClickListener, or null if the target does not apply to the item
     */
    public abstract View.OnClickListener createClickListener(
            Launcher launcher, ItemInfo itemInfo);

    public Drawable getIcon(Context context) {
        if (PreferenceHelper.ATLEAST_LOLLIPOP) {
            // On Lollipop and later the theme-aware overload is used; older releases fall back to
            // the untyped lookup.
            return context.getResources().getDrawable(iconResId, context.getTheme());
        }
        return context.getResources().getDrawable(iconResId);
    }

    public String getLabel(Context context) {
        return context.getString(labelResId);
    }

    /**
     * Opens the system details screen for the item; it returns a listener for every item.
     */
    public static class AppInfoTarget extends DropTargetItem {

        public AppInfoTarget() {
            super(R.drawable.ic_info_launcher, R.string.app_info_drop_target_label);
        }

        @Override
        public View.OnClickListener createClickListener(
                final Launcher launcher, final ItemInfo itemInfo) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view's bounds and launch options are passed with the item to
                    // startDetailsActivityForInfo.
                    Rect sourceBounds = launcher.getViewBounds(view);
                    Bundle opts = launcher.getActivityLaunchOptions(view);
                    InfoDropTarget.startDetailsActivityForInfo(itemInfo, launcher,
                            null, sourceBounds, opts);
                    LauncherTracker.trackEvent(launcher.getApplicationContext(),
                            "icon_long_press", "app_info", "click", null);
                }
            };
        }
    }

    /**
     * Starts uninstalling the item's app, offered only when UninstallDropTarget.supportsDrop
     * accepts the item.
     */
    public static class UninstallTarget extends DropTargetItem {

        public UninstallTarget() {
            super(R.drawable.ic_uninstall_launcher, R.string.uninstall_drop_target_label);
        }

        @Override
        public View.OnClickListener createClickListener(
                final Launcher launcher, final ItemInfo itemInfo) {
            if (!UninstallDropTarget.supportsDrop(launcher, itemInfo)) {
                return null;
            }
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup container is closed before the uninstall activity starts.
                    ContainerController.close(launcher, false);
                    UninstallDropTarget.startUninstallActivity(launcher, itemInfo);
                    LauncherTracker.trackEvent(launcher.getApplicationContext(),
                            "icon_long_press", "uninstall", "click", null);
                }
            };
        }
    }

    /**
     * Hides the item's app after confirmation; it returns a listener for every item.
     */
    public static class HideAppsTarget extends DropTargetItem {

        public HideAppsTarget() {
            super(R.drawable.ic_hidden_apps_launcher, R.string.hide_apps_drop_target_label);
        }

        @Override
        public View.OnClickListener createClickListener(
                final Launcher launcher, final ItemInfo itemInfo) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContainerController.close(launcher, false);
                    // Closing the container first means the confirmation dialog replaces the popup
                    // rather than appearing over it.
                    showConfirmDialog(launcher, itemInfo);
                    LauncherTracker.trackEvent(launcher.getApplicationContext(),
                            "icon_long_press", "hide", "click", null);
                }
            };
        }

        /**
         * Builds the confirmation dialog, attaches show and dismiss tracking, wires the confirm
         * and cancel buttons, and shows it. The app is hidden only through the confirm button, and
         * both buttons dismiss the dialog.
         */
        private void showConfirmDialog(final Launcher launcher, final ItemInfo itemInfo) {
            final Dialog dialog = ConfirmDialogFactory.createDialog(launcher);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                            "hide_app_confirm", "", "dismiss",
                            new EventParams.ParamsBuilder());
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    // When shown, this dialog replaces whatever dialog DialogHolder was holding:
                    // the old one is cancelled and cleared first, so the holder only ever tracks
                    // one dialog.
                    DialogHolder.getInstance().cancelDialog();
                    DialogHolder.getInstance().clearDialog();
                    DialogHolder.getInstance().setDialog(dialog);

                    LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                            "hide_app_confirm", "", "show",
                            new EventParams.ParamsBuilder());
                }
            });
            // Inflated without a parent because the view becomes the dialog's content view below.
            View confirmView = LayoutInflater.from(launcher).inflate(
                    R.layout.view_confirm_hide_app, null);
            View deleteButton = confirmView.findViewById(R.id.btn_confirm);
            View cancelButton = confirmView.findViewById(R.id.btn_cancel);
            // Each button is wired only if the layout contains it; a missing button simply has no
            // action.
            if (deleteButton != null) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is hidden before the dialog is dismissed, so the dismiss
                        // tracking event fires after the change.
                        removeFromDb(launcher, itemInfo);
                        dialog.dismiss();

                        LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                                "hide_app_confirm", "btn_ok", "click",
                                new EventParams.ParamsBuilder());
                    }
                });
            }
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                                "hide_app_confirm", "btn_cancel", "click",
                                new EventParams.ParamsBuilder());
                    }
                });
            }
            dialog.setContentView(confirmView);
            dialog.show();
        }

        /**
         * Turns the item into a ShortcutInfo and records it as hidden. A ShortcutInfo with
         * itemType 0 is used as is, and an AppInfo is converted with makeShortcut. Any other item,
         * including a ShortcutInfo of another type, changes nothing.
         */
        private void removeFromDb(Launcher launcher, ItemInfo itemInfo) {
            ShortcutInfo shortcutInfo = null;
            if (itemInfo instanceof ShortcutInfo && itemInfo.itemType == 0) {
                shortcutInfo = (ShortcutInfo) itemInfo;
            } else if (itemInfo instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) itemInfo;
                shortcutInfo = appInfo.makeShortcut();

            }
            if (shortcutInfo != null) {
                HiddenAppsManager hiddenAppsUtils = launcher.getHiddenAppsManager();
                hiddenAppsUtils.addHiddenApp(shortcutInfo, null);
                // Items in containers -100 and -101 are only added to the hidden list; items in
                // any other container are also passed to hideItemFromLauncher.
                if (itemInfo.container != -100L &&
                        itemInfo.container != -101L) {
                    HideAppDropTarget.hideItemFromLauncher(launcher, shortcutInfo, null);
                }
            }
        }
    }

    /**
     * Deletes the item from the launcher, offered only for ShortcutInfo items.
     */
    public static class RemoveTarget extends DropTargetItem {

        public RemoveTarget() {
            super(R.drawable.ic_remove_launcher, R.string.remove_drop_target_label);
        }

        @Override
        public View.OnClickListener createClickListener(
                final Launcher launcher,
                final ItemInfo itemInfo) {
            if (!(itemInfo instanceof ShortcutInfo)) {
                return null;
            }
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContainerController.close(launcher, false);
                    // After the item is removed, empty workspace screens left behind are stripped
                    // and the removal is announced for accessibility.
                    launcher.removeItem(null, itemInfo, true);
                    launcher.getWorkspace().stripEmptyScreens();
                    launcher.getDragLayer().announceForAccessibility(
                            launcher.getString(R.string.item_removed));
                    LauncherTracker.trackEvent(launcher.getApplicationContext(),
                            "icon_long_press", "remove", "click", null);
                }
            };
        }
    }

    /**
     * Always returns null, so this target is never reported as applicable for any item.
     */
    public static class PreferencesTarget extends DropTargetItem {

        public PreferencesTarget() {
            super(R.drawable.ic_edit_no_shadow, R.string.action_preferences);
        }

        @Override
        public View.OnClickListener createClickListener(Launcher launcher, ItemInfo itemInfo) {
            return null;
        }
    }
}
