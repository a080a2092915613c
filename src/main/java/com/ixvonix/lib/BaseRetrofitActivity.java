/*
 * Base activity that tracks Retrofit calls and a single dialog, and cancels or dismisses them when
 * it is destroyed. A main-looper Handler runs delayed work, and a destroyed flag lets callbacks
 * check whether the screen has gone. Subclasses register calls through addCall between onCreate
 * and onDestroy, and they must supply getScreenName.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseRetrofitActivity extends AppCompatActivity {

    private boolean destroyed = false;
    private Handler handler;

    @SuppressWarnings("FieldCanBeLocal")
    private Dialog progressDialog;
    private List<Call> calls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The list exists before super.onCreate so that code run during it can already call
        // addCall.
        calls = new ArrayList<>();
        super.onCreate(savedInstanceState);
        getApplicationContext();

        destroyed = false;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onStart() {
        super.onStart();
        getScreenName();
    }

    @Override
    protected void onStop() {
        getScreenName();
        super.onStop();
    }

    public abstract String getScreenName();

    @Override
    protected void onDestroy() {
        // Set first so that callbacks which check isActivityDestroyed see the flag while teardown
        // runs.
        destroyed = true;
        dismissDialog();

        cancelCalls(calls);
        calls.clear();
        // From here on addCall would throw because the list is null, so calls may be added only
        // while the activity lives.
        calls = null;

        super.onDestroy();
    }

    /**
     * Walks newest first and cancels only calls that were executed and are not yet canceled; calls
     * never started are left alone, and the list itself is not changed.
     */
    protected void cancelCalls(List<Call> calls) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);

            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Only one dialog is tracked, so any previous one is dismissed before the new one replaces it.
     */
    public void showDialog(@NonNull Dialog dialog) {
        dismissDialog();
        progressDialog = dialog;
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    protected void addCall(Call call) {
        calls.add(call);
    }

    /**
     * Returns false when starting the ACTION_VIEW intent throws for any reason, such as no app
     * handling the URL.
     */
    public boolean openUrl(String url) {
        boolean result = true;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    public String getSubtitle() {
        return null;
    }

    public void setTitleRes(@StringRes int titleRes) {
    }

    public void handleMenuItem(MenuItem item) {

    }

    public void setTitleText(CharSequence text) {
    }


    /**
     * Returns the decor view's first child, or null when the window has no children.
     */
    @Nullable
    public View getContentView() {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return null;
        }
        ViewGroup decor = (ViewGroup) decorView;
        if (decor.getChildCount() == 0) {
            return null;
        }
        return decor.getChildAt(0);

    }

    /**
     * The handler is made on demand, so this also works before onCreate has run.
     */
    public void postDelayed(Runnable runnable, long delay) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delay);

    }

    public void removeCallbacks(Runnable runnable) {
        if (handler == null) {
            return;
        }

        if (runnable == null) {
            return;
        }
        handler.removeCallbacks(runnable);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    protected void handleString(String str) {
    }

    public boolean isAdEnabled() {
        return true;
    }
}
