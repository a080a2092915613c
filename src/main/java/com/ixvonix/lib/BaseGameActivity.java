/*
 * Base activity that reports each lifecycle step to the listener held by GameConfig, tagged with
 * the subclass's getPageName(), and owns per-page resources: a list of Retrofit calls, a single
 * dialog slot and a main-looper Handler. Subclasses register requests with addCall so that
 * onDestroy cancels them. They route dialogs through showDialog so only the newest dialog is
 * tracked, and they can check isPageDestroyed from async callbacks before touching views. The
 * listener is read afresh on every event, so it may be set or cleared at any time.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseGameActivity extends AppCompatActivity {

    private List<Call> pendingCalls;
    private Handler handler;
    private Dialog dialog;
    private boolean destroyed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate so that any addCall reached while super.onCreate runs
        // already finds a list.
        pendingCalls = new ArrayList<>();

        super.onCreate(savedInstanceState);
        destroyed = false;
        handler = new Handler(Looper.getMainLooper());


        GameEventListener listener = GameConfig.getLifecycleListener();
        if (listener != null) {
            listener.onPageOpen(getPageName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        GameEventListener listener = GameConfig.getLifecycleListener();
        if (listener != null) {
            // Each lifecycle hook calls one fixed listener method: onStart sends onItemClick, and
            // the others follow below. Changing this mapping changes what the listener receives.
            listener.onItemClick(getPageName());
        }

    }

    /**
     * 返回当前页面标识
     *
     * @return - 根据需求返回当前页面标识
     */
    public abstract String getPageName();

    /**
     * 返回当前页面标题
     */
    public String getPageTitle() {
        return null;
    }

    /**
     * 是否开启页面统计
     *
     * @return - 默认返回true
     */
    public boolean isStatEnabled() {
        return true;
    }


    @Override
    protected void onStop() {
        super.onStop();

        GameEventListener listener = GameConfig.getLifecycleListener();
        if (listener != null) {
            listener.onDownloadStart(getPageName());
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        GameEventListener listener = GameConfig.getLifecycleListener();
        if (listener != null) {
            listener.onError(getPageName());
        }

    }

    @Override
    protected void onDestroy() {
        // Set first so that callbacks running during teardown already see isPageDestroyed() return
        // true.
        destroyed = true;

        dismissDialog();
        cancelCalls(pendingCalls);
        pendingCalls.clear();
        // From here on the list is null, so addCall must not be called after onDestroy.
        pendingCalls = null;
        super.onDestroy();

        GameEventListener listener = GameConfig.getLifecycleListener();
        if (listener != null) {
            listener.onDownloadDone(getPageName());
        }
    }


    /**
     * Walks from the last entry to the first and cancels only calls that were executed and not yet
     * cancelled; null entries are skipped. An empty list does nothing, and a null list throws.
     */
    protected void cancelCalls(List<Call> calls) {
        int i = calls.size() - 1;
        Call call = null;
        for (; i >= 0; i--) {
            call = calls.get(i);
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
            call = null;
        }
    }

    /**
     * The previous dialog is dismissed first, so only the newest one is held and dismissed on
     * destroy.
     */
    public void showDialog(@NonNull Dialog dlg) {
        dismissDialog();
        dialog = dlg;
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    protected void addCall(Call call) {
        pendingCalls.add(call);
    }

    /**
     * Returns false if parsing or startActivity throws, for example when no app handles the URI or
     * url is null. True only means the intent was started.
     */
    public boolean openUrl(String url) {
        try {
            Uri empUri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, empUri);
            startActivity(it);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Nullable
    public View getRootView() {
        // Returns the first child of the decor view, or null when there is none; the cast assumes
        // the decor view is a ViewGroup.
        View v = getWindow().getDecorView();
        if (v == null) return null;

        ViewGroup vg = (ViewGroup) v;
        if (vg.getChildCount() == 0) return null;

        return vg.getChildAt(0);
    }

    /**
     * Recreates the main-looper Handler if needed; delay is in milliseconds.
     */
    public void postDelayed(Runnable runnable, long delay) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delay);
    }

    /**
     * Does nothing for a null runnable or before a Handler exists.
     */
    public void removeCallback(Runnable runnable) {
        if (handler == null) return;
        if (runnable == null) return;

        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        GameEventListener listener = GameConfig.getLifecycleListener();
        if (listener != null) {
            listener.onDownloadFailed(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GameEventListener listener = GameConfig.getLifecycleListener();
        if (listener != null) {
            listener.onPageClose(getPageName());
        }
    }

    public boolean isPageDestroyed() {
        return destroyed;
    }
}
