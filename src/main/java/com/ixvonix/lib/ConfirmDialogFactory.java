package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialogs without a title, whose content view brings its own look and buttons.
 */
public final class ConfirmDialogFactory {

    private ConfirmDialogFactory() {
    }

    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
