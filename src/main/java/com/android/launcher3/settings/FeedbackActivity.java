/*
 * Collects user feedback and sends it over the network: onCreate binds the message and e-mail
 * fields and asks for READ_CONTACTS, and once that is granted a contacts loader pre-fills the
 * e-mail field from the device owner's profile, or from account e-mails when the profile has none.
 * The send menu item validates both fields, tags the request with the Google Play services status,
 * shows a progress dialog and enqueues the call. Dialogs go through showDialog and initTracker,
 * which keep at most one tracked on screen, and the destroyed flag stops the network callbacks
 * from touching the UI after onDestroy.
 */
package com.android.launcher3.settings;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixvonix.lib.ScreenUtil;
import com.ixvonix.lib.Logger;
import com.ixvonix.lib.FeedbackClient;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.Logger3;
import com.bralerix.request.Empty;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity3 implements LoaderManager.LoaderCallbacks {

    private static final String LOG_TAG = Logger.truncateTag("Feedback");
    /**
     * Request code 2 identifies this permission request in onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 0b10;

    private AppCompatEditText contentEditText;
    private AppCompatEditText emailEditText;
    private ConstraintLayout rootView;
    /**
     * The one dialog currently tracked; replaced by showDialog and cleared by initTracker.
     */
    private Dialog currentDialog;
    /**
     * Set in onDestroy and checked by the network callbacks, which can arrive after the activity
     * is gone.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        rootView = (ConstraintLayout) findViewById(R.id.root_view);
        contentEditText = (AppCompatEditText) findViewById(R.id.feedback_content);
        emailEditText = (AppCompatEditText) findViewById(R.id.feedback_email);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Runs on every creation, so a recreated activity either asks again or starts the loader
        // directly.
        checkContactsPermission();
    }

    private void checkContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives asynchronously in onRequestPermissionsResult; until then the
            // e-mail field is not pre-filled.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
        } else {
            loadEmailAddresses();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks the live permission state rather than grantResults; if the user denies, no loader
        // starts and the e-mail must be typed.
        if (requestCode == REQUEST_CONTACTS_PERMISSION &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
            loadEmailAddresses();
        }
    }

    private void loadEmailAddresses() {
        // Loader id 0 with no arguments; initLoader reuses an existing loader with that id, so a
        // configuration change delivers its existing cursor again instead of querying anew.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private void fillEmailField(List<String> emails) {
        // Only the first address is used, which with the loader's sort order is a primary one if
        // any; an empty list or an empty first entry leaves the field as it is.
        if (emails.size() > 0) {
            String email = emails.get(0);

            if (!TextUtils.isEmpty(email)) {
                emailEditText.setText(email);
            }
        }
    }

    private void sendFeedback(String contactString, String msgString) {
        // Checked in order, so a missing e-mail is reported before a missing message and only one
        // error dialog is shown.
        if (TextUtils.isEmpty(contactString)) {
            showErrorAndFocus(emailEditText, getString(R.string.error_feedback_email));
        } else if (TextUtils.isEmpty(msgString)) {
            showErrorAndFocus(contentEditText, getString(R.string.error_feedback_content));
        } else {
            StringBuilder versionBuilder = new StringBuilder();
            try {
                // Yields text such as "playService:SUCCESS"; if the lookup throws, the version
                // string stays empty and sending still proceeds.
                String playService = connectionResultName(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()));
                versionBuilder.append("playService:");
                versionBuilder.append(playService);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The message and contact strings are each passed twice, followed by the version
                // string built above.
                Call<Empty> call = FeedbackClient.getInstance().init3(getApplicationContext())
                        .sendFeedbackTicket(msgString, contactString, contactString, msgString, versionBuilder.toString());
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.sending));
                // The progress dialog becomes currentDialog, so the initTracker call in either
                // callback dismisses it.
                showDialog(progressDialog);

                call.enqueue(new Callback<Empty>() {
                    @Override
                    public void onResponse(Call<Empty> call, Response<Empty> response) {
                        // Skips all UI work if the activity was destroyed while the request was in
                        // flight.
                        if (destroyed) {
                            return;
                        }
                        Logger3.logInfo(LOG_TAG, "call onResponse=" + response.message());
                        initTracker();
                        // Any status below 300 counts as sent, for example 200 or 204; 404 or 500
                        // fall through to the error snackbar.
                        if (response.code() < 300) {
                            AlertDialog alertDialog = new AlertDialog.Builder(FeedbackActivity.this).
                                    setTitle(R.string.thank_you).
                                    setMessage(R.string.message_feedback_send).
                                    setPositiveButton(com.obtetix.lib.cw.R.string.action_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).
                                    setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Any dismissal of the thank-you dialog, by OK or
                                            // otherwise, finishes the activity.
                                            supportFinishAfterTransition();
                                        }
                                    }).
                                    create();
                            showDialog(alertDialog);
                        } else {
                            Snackbar.make(rootView, R.string.error_send_error, Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Empty> call, Throwable t) {
                        if (destroyed) {
                            return;
                        }
                        initTracker();
                        // Shows the throwable's own message as the snackbar text.
                        Snackbar.make(rootView, t.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a Play services status code to its constant name for the feedback report; an unlisted
     * value such as 99 becomes "UNKNOWN_ERROR_CODE(99)".
     */
    private static String connectionResultName(int code) {
        switch (code) {
            case ConnectionResult.API_UNAVAILABLE:
                return "API_UNAVAILABLE";
            case ConnectionResult.CANCELED:
                return "CANCELED";
            case ConnectionResult.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case ConnectionResult.INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case ConnectionResult.INTERRUPTED:
                return "INTERRUPTED";
            case ConnectionResult.INVALID_ACCOUNT:
                return "INVALID_ACCOUNT";
            case ConnectionResult.LICENSE_CHECK_FAILED:
                return "LICENSE_CHECK_FAILED";
            case ConnectionResult.NETWORK_ERROR:
                return "NETWORK_ERROR";
            case ConnectionResult.RESOLUTION_REQUIRED:
                return "RESOLUTION_REQUIRED";
            case ConnectionResult.RESTRICTED_PROFILE:
                return "RESTRICTED_PROFILE";
            case ConnectionResult.SERVICE_DISABLED:
                return "SERVICE_DISABLED";
            case ConnectionResult.SERVICE_INVALID:
                return "SERVICE_INVALID";
            case ConnectionResult.SERVICE_MISSING:
                return "SERVICE_MISSING";
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                return "SERVICE_MISSING_PERMISSION";
            case ConnectionResult.SERVICE_UPDATING:
                return "SERVICE_UPDATING";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case ConnectionResult.SIGN_IN_FAILED:
                return "SIGN_IN_FAILED";
            case ConnectionResult.SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            case ConnectionResult.SUCCESS:
                return "SUCCESS";
            case ConnectionResult.TIMEOUT:
                return "TIMEOUT";
        }
        return "UNKNOWN_ERROR_CODE(" + code + ")";
    }


    private void showErrorAndFocus(final View view, CharSequence error) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(error).
                setPositiveButton(com.obtetix.lib.cw.R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Moves focus to the field that failed validation only when OK is pressed.
                        view.requestFocus();
                    }
                }).create();
        showDialog(dialog);
    }

    public void showDialog(@NonNull Dialog dialog) {
        // Dismisses any dialog already showing, so the new one replaces it rather than stacking on
        // top.
        initTracker();
        currentDialog = dialog;
        currentDialog.show();
    }

    public void initTracker() {
        // Tolerates a null or already dismissed dialog, and always ends with currentDialog null.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Dismissing here keeps a dialog from outliving the activity's window.
        initTracker();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
        } else if (item.getItemId() == R.id.action_send) {
            // Both fields are read as they stand at tap time; validation happens in sendFeedback.
            sendFeedback(emailEditText.getText().toString(), contentEditText.getText().toString());
        }

        // The base class is called even for handled items, so the return value comes from it.
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public String getCategory() {
        return "FeedBackActivity";
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the data rows of the device owner's profile contact, keeps only e-mail rows and
        // sorts primary addresses first; StructuredName.DATA1 is the shared data1 column, which on
        // e-mail rows holds the address.
        return new CursorLoader(this, Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data"),
                new String[]{ContactsContract.CommonDataKinds.StructuredName.DATA1,
                        ContactsContract.CommonDataKinds.Email.IS_PRIMARY,},
                ContactsContract.CommonDataKinds.Email.MIMETYPE + " = ?", new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE},
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY + " DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The untyped callback casts the result to the Cursor produced by onCreateLoader.
        handleEmailCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void handleEmailCursor(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            return;
        }

        List<String> emails = new ArrayList<>();
        // Rewinds first because a cursor delivered again may already be positioned past its last
        // row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String email = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
            Logger3.logInfo(LOG_TAG, "loadFinished->email=" + email);
            emails.add(email);
        }

        // Profile e-mails take precedence; account e-mails are consulted only when the profile
        // yields none.
        if (emails.size() > 0) {
            fillEmailField(emails);
        } else {
            // No profile e-mail found, fall back to the device accounts
            emails.addAll(ScreenUtil.getAccountEmails(this));
            // The address list is joined and logged only when verbose logging is enabled for this
            // tag.
            if (Logger.isVerboseLoggable(LOG_TAG)) {
                StringBuilder builder = new StringBuilder();
                builder.append("Email count read from AccountManager:");
                for (String s : emails) {
                    builder.append(s).append(",");
                }
                Logger3.logInfo(LOG_TAG, builder.toString());
            }
            // With no accounts either, the list is empty and the field is left unchanged.
            fillEmailField(emails);
        }
    }
}
