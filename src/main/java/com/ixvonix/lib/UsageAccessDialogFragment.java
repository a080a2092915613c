/*
 * Blocking dialog that asks the user to grant usage access and sends them to the system settings
 * screen for it. It stays open until access exists. onResume checks on every return and dismisses
 * the dialog once access is granted. Cancelling with Back is reported to the host activity when it
 * implements UsageAccessDialogListener.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

public class UsageAccessDialogFragment extends DialogFragment {

    private UsageAccessDialogListener listener;
    /**
     * Passed to startActivityForResult, so the host activity sees it in onActivityResult.
     */
    public static final int REQUEST_CODE_USAGE = 1101;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UsageAccessDialogListener) {
            this.listener = (UsageAccessDialogListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.last_step_title)
                .setMessage(getString(R.string.last_step_message, getString(R.string.app_name)));
        // A null listener here plus a real click listener set in onShow stops AlertDialog from
        // dismissing on click, so the dialog stays up while the user is in settings.
        builder.setPositiveButton(R.string.permit, null);
        final AlertDialog dialog = builder.create();

        // Outside taps are ignored, but Back still cancels the dialog and reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns the button once the dialog is shown, hence the
                // OnShowListener.
                Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UsageAccessHelper.openUsageAccessSettings(getActivity(), REQUEST_CODE_USAGE, getString(R.string.usage_permission_guide, getString(R.string.app_name)));
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the user comes back from settings. Once access is granted, the dialog
        // closes itself without needing a saved-state check.
        if (BoostManager.hasUsageAccess(getContext())) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onUsageAccessDialogCancelled();
        }
    }

    public interface UsageAccessDialogListener {
        void onUsageAccessDialogCancelled();
    }
}
