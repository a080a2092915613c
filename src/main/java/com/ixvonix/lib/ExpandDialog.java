/*
 * Shows a web view full screen, black and without a title bar. It offers a helper that runs work
 * on the main thread and a task that takes the web view out of whatever parent holds it.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A full-screen dialog holding an expanded MRAID ad's web view.
 */
public class ExpandDialog extends Dialog {
    public BannerAd ad;
    /**
     * Bound to the main looper, so posted work runs there whatever thread made the dialog.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExpandDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void setWebView(WebView webView) {
        // A view can have only one parent, so the web view must first leave any earlier parent.
        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Runs at once on the main thread, else posts there. */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Takes the web view out of the dialog, so the banner can hold it again. */
    public static class DetachWebViewTask implements Runnable {
        private final ExpandDialog dialog;
        private final WebView webView;

        public DetachWebViewTask(ExpandDialog dialog, WebView webView) {
            this.dialog = dialog;
            this.webView = webView;
        }

        @Override
        public void run() {
            // The parent is read when the task runs, so running it on a view that is already
            // detached does nothing.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
    }
}
