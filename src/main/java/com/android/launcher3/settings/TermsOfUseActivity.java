/*
 * Shows the page from the privacy_url string in a JavaScript-enabled WebView with a loading
 * spinner. onCreate sets the layout, starts the load in initTracker and then shows the spinner.
 * The WebViewClient hides the spinner when loading finishes or reports an error, and onDestroy
 * clears the history and destroys the WebView.
 */
package com.android.launcher3.settings;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixvonix.lib.BaseActivity3;
import com.test.launcher.vn.R;

public class TermsOfUseActivity extends BaseActivity3 {
    WebView webView = null;
    ProgressBar progressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_of_use);
        initTracker();
        showProgressBar();
    }

    /**
     * Finds the WebView, enables JavaScript, installs the client and starts loading; it returns
     * without loading when the layout has no web_view.
     */
    private void initTracker() {
        webView = (WebView) findViewById(R.id.web_view);
        if (webView == null) {
            return;
        }

        if (webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        // Every finish or error callback hides the spinner. Both onReceivedError forms are
        // overridden because API 23 and later call the request-based one instead of the older one.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressBar();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideProgressBar();
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                hideProgressBar();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                hideProgressBar();
            }
        });

        String privacyUrl = getResources().getString(R.string.privacy_url);
        webView.loadUrl(privacyUrl);
    }

    /**
     * Tolerates a null progressBar; the field stays null until showProgressBar looks it up, which
     * happens after the load has started.
     */
    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the spinner on each call and shows it; does nothing when the layout lacks it.
     */
    private void showProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        if (progressBar == null) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the history and destroys the WebView so it is released together with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        webView.clearHistory();
        webView.destroy();
    }

    @NonNull
    @Override
    public String getCategory() {
        return "layout_terms_of_use";
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }
}
