/*
 * Confirmation dialog for a forgotten passcode, with confirm and cancel buttons. Each button
 * notifies two parties in order: first the host activity, if it implements ForgetPasscodeListener,
 * then the global listener held by AppLockManager, if one is set. The AlertDialog dismisses itself
 * after either button.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class ForgetPasscodeDialogFragment extends DialogFragment {

    private ForgetPasscodeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is picked up only when the attaching context implements the interface;
        // otherwise it is never told.
        if (context instanceof ForgetPasscodeListener) {
            this.listener = (ForgetPasscodeListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.forget_passcode);

        builder.setMessage(R.string.forget_passcode_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onForgetPasscodeConfirmed();
                        }
                        // Fetched at click time, not at creation, so a listener set on
                        // AppLockManager while the dialog is open is still reached.
                        AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
                        if (appLockListener != null) {
                            appLockListener.onForgetConfirmed();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the buttons report a choice. Dismissing with Back calls neither
                        // listener.
                        if (listener != null) {
                            listener.onForgetCancelled();
                        }
                        AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
                        if (appLockListener != null) {
                            appLockListener.onForgetDeclined();
                        }
                    }
                });
        return builder.create();
    }

    public interface ForgetPasscodeListener {
        void onForgetPasscodeConfirmed();

        void onForgetCancelled();
    }
}
