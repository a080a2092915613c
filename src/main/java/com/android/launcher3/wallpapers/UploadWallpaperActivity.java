/*
 * Lets the user send an image, given as a content Uri in the launch intent, to the feedback
 * service along with a name and an author. The upload button is enabled only while the agreement
 * box is ticked. Pressing it checks whether any plugin is supported; if none is, the user is sent
 * to login, and onActivityResult retries once login succeeds and the default plugin is supported.
 * The upload copies the image into a cache file on the worker handler, then passes that file to
 * FeedbackClient. progressDialog holds the one dialog on screen: showDialog swaps it and
 * initTracker dismisses it.
 */
package com.android.launcher3.wallpapers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.auth.activities.LoginActivity;
import com.bumptech.glide.Glide;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.FeedbackClient;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.PluginManager;
import com.test.launcher.vn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UploadWallpaperActivity extends BaseActivity3 {
    /**
     * Request code for the login screen; onActivityResult retries the upload only for this code
     * with RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 1001;
    private final static String KEY_IMAGE_URI = "key_image_uri";

    private TextView nameView;
    private TextView authorView;
    private CheckBox agreeCheckBox;

    private Uri imageUri;
    private Button uploadButton;
    private Dialog progressDialog;

    /**
     * The Uri is stored as a parcelable extra and read back with getParcelableExtra in onCreate.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Uri imageUri) {
        Intent it = new Intent(context, UploadWallpaperActivity.class);
        it.putExtra(KEY_IMAGE_URI, imageUri);
        return it;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_upload_wallpaper);
        Intent it = getIntent();
        if (it != null) {
            // If the extra is missing, imageUri stays null and uploadWallpaper will not start an
            // upload.
            imageUri = it.getParcelableExtra(KEY_IMAGE_URI);
        }

        initViews();
        setupNoop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOGIN: {
                if (resultCode == RESULT_OK) {
                    PluginManager pm = PluginManager.getInstance();
                    // Login success alone is not enough: the default plugin must also be supported
                    // before the upload is retried, otherwise the screen just stays open.
                    if (pm.isSupported(this, pm.getDefaultPlugin())) {
                        attemptUpload();
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        ImageView imageView = findViewById(R.id.iv_wallpaper);
        // centerCrop fills the image view and crops the overflow instead of letterboxing.
        Glide.with(this).load(imageUri).centerCrop().into(imageView);

        agreeCheckBox = findViewById(R.id.cb_agree);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateUploadButton();
            }
        });
        nameView = findViewById(R.id.tv_name);
        authorView = findViewById(R.id.tv_author);
        uploadButton = findViewById(R.id.btn_upload);
        // Sets the initial button state from the checkbox; the listener above keeps it in sync
        // afterwards.
        updateUploadButton();
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptUpload();

                // The click is tracked whether the upload starts, goes to login, or does nothing.
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "upload", "click", null);
            }
        });
    }

    private void updateUploadButton() {
        if (agreeCheckBox.isChecked()) {
            setUploadEnabled(true);
        } else {
            setUploadEnabled(false);
        }
    }

    /**
     * Enabled, clickable and focusable are always set together from the one flag.
     */
    private void setUploadEnabled(boolean isEnabled) {
        uploadButton.setEnabled(isEnabled);
        uploadButton.setClickable(isEnabled);
        uploadButton.setFocusable(isEnabled);
    }

    private void attemptUpload() {
        PluginManager pm = PluginManager.getInstance();
        // With no supported plugin the user is sent to login, and onActivityResult calls back here
        // after a successful login.
        if (pm.isAnySupported(this)) {
            uploadWallpaper(authorView.getText().toString(), nameView.getText().toString());
        } else {
            Intent it = LoginActivity.createIntent(this);
            it.putExtra("start_from", getCategory());
            startActivityForResult(it, REQUEST_LOGIN);
        }
    }

    /**
     * The cache file is named after the entered name, or "Unknown" when the name is empty. For
     * example, the name "Sunset" writes cacheDir/Sunset, so two uploads with the same name reuse
     * one file. The author text is passed through to the upload unchanged.
     */
    private void uploadWallpaper(@Nullable String author, @Nullable String name) {
        String fileName = name;
        if (TextUtils.isEmpty(name)) {
            fileName = "Unknown";
        }

        final File imageFile = new File(LauncherApplication.getInstance().getCacheDir(), fileName);
        PluginManager pm = PluginManager.getInstance();
        String pkgName = pm.getPluginName(this, pm.getDefaultPlugin());

        // Nothing happens, not even a dialog, when the default plugin has no name or no image Uri
        // was given.
        if (!TextUtils.isEmpty(pkgName) && imageUri != null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.sending));
            // showDialog first dismisses any dialog already showing, so only this progress dialog
            // stays tracked.
            showDialog(dialog);
            // The copy and the upload call are posted to the worker handler rather than run inline
            // in the click.
            LauncherApplication.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream;
                    try {
                        inputStream = getContentResolver().openInputStream(imageUri);

                        FileOutputStream fos = new FileOutputStream(imageFile);
                        try {
                            // Copies in 4096-byte chunks. read returns -1 at end of stream, and
                            // each pass writes only the count actually read.
                            byte[] bytes = new byte[0x1000];
                            int count;
                            while ((count = inputStream.read(bytes)) != -1) {
                                fos.write(bytes, 0, count);
                            }
                            fos.flush();
                        } finally {
                            // The output stream is closed even if reading or writing fails; the
                            // exception then reaches the catch below.
                            fos.close();
                        }

                        // The cache file, not the original Uri, is what gets uploaded, tagged with
                        // the default plugin's package name.
                        FeedbackClient.getInstance().init3(UploadWallpaperActivity.this)
                                .uploadWallpaperImage(pkgName, author, imageFile, new FeedbackClient.FeedbackCallback() {
                                    @Override
                                    public void onSuccess2() {
                                        // Success replaces the progress dialog with a thank-you
                                        // dialog. Any dismissal, by OK or otherwise, ends the
                                        // activity. A screen the user has already left shows none.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        final AlertDialog dialog2 = new AlertDialog.Builder(UploadWallpaperActivity.this)
                                                .setTitle(R.string.thank_you)
                                                .setMessage(R.string.message_feedback_send)
                                                .setPositiveButton(com.obtetix.lib.cw.R.string.action_ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(final DialogInterface dialogInterface) {
                                                        // Finishes the activity, running any exit transition
                                                        // first.
                                                        supportFinishAfterTransition();
                                                    }
                                                }).create();
                                        showDialog(dialog2);
                                    }

                                    @Override
                                    public void onFailure2(@NonNull Throwable e) {
                                        // On failure the progress dialog is dismissed and an error
                                        // toast shown; the screen stays open, so the user can
                                        // press upload again.
                                        initTracker();
                                        Toast.makeText(UploadWallpaperActivity.this, R.string.error_send_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } catch (final Exception e) {
                        // Any exception from opening the Uri, copying or starting the upload lands
                        // here. Dismissing the dialog and showing the toast are posted with
                        // runOnUiThread, because this block runs in the posted worker task.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initTracker();
                                Toast.makeText(UploadWallpaperActivity.this, R.string.error_send_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public String getCategory() {
        return UploadWallpaperActivity.class.getSimpleName();
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }

    private void setupNoop() {

    }

    /**
     * Keeps a single current dialog: the previous one is dismissed before the new one is stored
     * and shown, and initTracker later dismisses whichever is current.
     */
    public void showDialog(@NonNull Dialog dialog) {
        initTracker();
        progressDialog = dialog;
        progressDialog.show();
    }

    /**
     * Dismisses the tracked dialog only while it is showing. The reference is kept, so calling
     * this again does nothing.
     */
    public void initTracker() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
