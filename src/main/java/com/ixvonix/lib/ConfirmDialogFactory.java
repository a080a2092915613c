/*
 * Every method ends in createDialog, so no dialog has a title. The rocket and try-again variants
 * are the same clear-window dialog as the default one.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Dialogs without a title, whose content view brings its own look and buttons.
 */
public final class ConfirmDialogFactory {

    private ConfirmDialogFactory() {
    }

    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before content is set, so callers add their view only
        // after this returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** The set-as-default prompts: their card is drawn by the content view, on a clear window. */
    public static Dialog createDefaultDialog(Context context) {
        Dialog dialog = createDialog(context);
        // The transparent background removes the platform's dialog frame, so only the content
        // view's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public static Dialog createSmallRocketDialog(Context context) {
        return createDefaultDialog(context);
    }

    public static Dialog createRocketDialog(Context context) {
        return createDefaultDialog(context);
    }

    public static Dialog createTryAgainDialog(Context context) {
        return createDefaultDialog(context);
    }
}
