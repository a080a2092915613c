/*
 * Shows a form for reporting an item, identified by the id passed through createIntent, and sends
 * the chosen reason and free-text detail to the feedback service. onCreate reads the id, sets up
 * the toolbar and reason spinner, and wires the send button. A click calls sendReport, which shows
 * a progress dialog and queues the request. It also posts a tracking event that looks the same
 * reason index up in the English string array. The progressDialog field holds the one dialog on
 * screen, so showDialog and initTracker must be used together to swap or close it. When the
 * thank-you dialog is dismissed, the screen closes.
 */
package com.android.launcher3.ugc.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.FeedbackClient;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.PluginManager;
import com.bralerix.request.Empty;
import com.test.launcher.vn.R;

import java.util.Locale;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends BaseActivity3 {

    /**
     * Extra key shared by createIntent, which writes the id, and onCreate, which reads it back.
     */
    private static final String KEY_ID_EXTRA = "KEY_ID";
    /**
     * Position of the last reason picked in the spinner. It starts at 0 to match the first item
     * the spinner shows by default. Both the dropdown highlight and the tracking runnable read it.
     */
    private int selectedReasonIndex = 0;
    /**
     * The single dialog this screen keeps track of, the progress dialog or the thank-you dialog.
     * showDialog replaces it and initTracker dismisses and clears it.
     */
    private Dialog progressDialog;
    public static Intent createIntent(@NonNull Context context, @NonNull String id) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(KEY_ID_EXTRA, id);
        return intent;
    }

    /**
     * Stays null when the launching intent had no id extra; the send click then returns before
     * anything is sent.
     */
    private String reportId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled below arrives as android.R.id.home. It closes the screen through
        // finish, so the result is still set.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(KEY_ID_EXTRA)) {
            reportId = intent.getStringExtra(KEY_ID_EXTRA);
        }

        // setStatusBarColor exists only from API 21. The system-bar flag is needed for the color
        // to be drawn, and translucent status is cleared so it does not cover the color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.wallpaper_status_bar_color));
        }

        setContentView(R.layout.activity_ugc_report);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar or any of the views found below, so each one is
        // null-checked before use.
        if (tb != null) {
            setSupportActionBar(tb);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        final EditText reasonDetail = (EditText) findViewById(R.id.report_reason_detail);
        final Spinner reasonSpinner = (Spinner) findViewById(R.id.report_reason_spinner);
        final View sendBtn = findViewById(R.id.send);

        if (reasonSpinner != null) {
            String[] reasons = getResources().getStringArray(R.array.report_reason_ary);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_report_spinner_item, reasons) {
                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    if (view instanceof TextView) {
                        TextView itemTextView = (TextView) view;
                        // Colors only the dropdown row whose position equals the current
                        // selection.
                        if (position == selectedReasonIndex) {
                            itemTextView.setTextColor(getResources().
                                    getColor(R.color.wallpaper_tab_bg_color));
                        }

                    }
                    return view;
                }
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonSpinner.setAdapter(adapter);
            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Saved so the tracking runnable can look the same position up in the English
                    // array.
                    selectedReasonIndex = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        if (sendBtn != null) {
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PluginManager pm = PluginManager.getInstance();
                    final String pluginName = pm.getPluginName(ReportActivity.this, pm.getDefaultPlugin());
                    // Uses the displayed, localized text with all whitespace removed, so an item
                    // shown as "Other reason" is sent as "Otherreason".
                    String reason = reasonSpinner == null ? "unknown" : reasonSpinner.getSelectedItem().toString().replaceAll("\\s+", "");
                    // Without a plugin name or report id, the report is neither sent nor tracked.
                    if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(reportId)) {
                        return;
                    }
                    sendReport(pluginName, reportId, reason, reasonDetail.getText().toString());
                    // Tracking runs on the worker handler, after the request has been queued, so
                    // the resource lookups below stay off the click.
                    LauncherApplication.getWorkerHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = ReportActivity.this;
                            // Resolve the reason text with English resources for tracking
                            Configuration configuration = context.getResources().getConfiguration();
                            // createConfigurationContext needs API 17. Older versions update the
                            // resources' configuration in place instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                configuration.setLocale(Locale.ENGLISH);
                                context = context.createConfigurationContext(configuration);
                            } else {
                                configuration.locale = Locale.ENGLISH;
                                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
                            }
                            String[] reasons = context.getResources().getStringArray(R.array.report_reason_ary);
                            // Guards against an index that the English array does not cover before
                            // it is used.
                            if (selectedReasonIndex < 0 || selectedReasonIndex >= reasons.length) {
                                return;
                            }
                            EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                            // The same position is read from the English array, so the tracked
                            // value does not depend on the display language. For example, index 2
                            // yields the third English entry, whatever the screen showed.
                            String selectReason = reasons[selectedReasonIndex];
                            params.put("reason", selectReason);
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "report", "click", params);
                        }
                    });
                }
            });
        }


    }


    /**
     * packageName receives the plugin name and pkgId the report id; reportWallpaper takes them in
     * the order id, plugin, reason, detail. The progress dialog is shown before the request is
     * queued, and each callback closes it.
     */
    private void sendReport(@NonNull final String packageName, @NonNull String pkgId, @NonNull String reason, @NonNull String detail) {
        try {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.sending));
            showDialog(dialog);
            FeedbackClient.getInstance().init3(getApplicationContext())
                    .reportWallpaper(pkgId, packageName, reason, detail, null)
                    .enqueue(new Callback<Empty>() {
                        @Override
                        public void onResponse(Call<Empty> call, Response<Empty> response) {
                            // Closes the progress dialog before either outcome is shown. A screen
                            // the user has already left shows neither.
                            initTracker();
                            if (isFinishing()) {
                                return;
                            }
                            // Any status below 300 counts as success: a 204 shows the thank-you
                            // dialog, while a 404 or 500 shows the error toast and leaves the form
                            // open.
                            if (response.code() < 300) {
                                AlertDialog dialog = new AlertDialog.Builder(ReportActivity.this)
                                        .setTitle(R.string.thank_you)
                                        .setMessage(R.string.message_feedback_send)
                                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // Runs however the dialog is dismissed, by OK or
                                                // otherwise, so the thank-you dialog always ends the
                                                // screen.
                                                supportFinishAfterTransition();
                                            }
                                        })
                                        .create();
                                showDialog(dialog);
                            } else {
                                Toast.makeText(ReportActivity.this, R.string.error_send_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Empty> call, Throwable t) {
                            // Called for network or conversion errors. The screen stays open after
                            // the toast, so the user can send again.
                            initTracker();
                            Toast.makeText(ReportActivity.this, R.string.error_send_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // The exception is only printed. enqueue is not reached, so neither callback runs.
            e.printStackTrace();
        }
    }


    /**
     * Dismisses the current dialog, if any, and shows the given one.
     */
    public void showDialog(@NonNull Dialog dialog) {
        initTracker();
        this.progressDialog = dialog;
        this.progressDialog.show();
    }

    /**
     * Dismisses the current dialog, if it is showing, and forgets it.
     */
    public void initTracker() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Every exit that goes through finish, including back and up, reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }

    @Override
    @NonNull
    public String getCategory() {
        // Passed as the event category when the report click is tracked.
        return "UgcReportActivity";
    }

}
