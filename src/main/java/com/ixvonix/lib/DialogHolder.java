/*
 * Remembers at most one dialog for the whole process through a weak reference, so the holder never
 * keeps a dialog alive by itself. The reference field is static, so every caller shares it.
 * Dismiss and cancel act only on a dialog that still exists and is showing.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

public class DialogHolder {

    private static DialogHolder instance;
    @Nullable
    private static WeakReference<Dialog> dialogRef;

    private DialogHolder() {
    }

    public static synchronized DialogHolder getInstance() {
        if (instance == null) {
            instance = new DialogHolder();
        }
        return instance;
    }

    public void setDialog(@Nullable Dialog dialog) {
        // Passing null stores a reference to null instead of setting the field to null. Later
        // reads still return null, so hasDialog reports false.
        dialogRef = new WeakReference<>(dialog);
    }

    public void clearDialog() {
        setDialog(null);
    }

    public void dismissDialog() {
        Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            // An IllegalArgumentException from dismiss is logged to Crashlytics and swallowed, so
            // the call never throws it to callers.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
            }
        }
    }

    public void cancelDialog() {
        Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            // Unlike dismissDialog, any exception from cancel is not caught here.
            dialog.cancel();
        }
    }

    public boolean hasDialog() {
        Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        return dialog != null;
    }

    @Nullable
    public Dialog getDialog() {
        return dialogRef != null ? dialogRef.get() : null;
    }
}
