/*
 * Hosts an MRAID ad page and bridges it to native code. When each page finishes, the script is
 * injected, ready is fired and the listener hears onLoaded, in that order. Page calls go mraid,
 * then mraidBridge, then a post to the main thread, then the controller or open. Native code
 * answers through fireChangeEvent and fireErrorEvent, which call mraid.fireEvent in the page.
 */
package com.ixvonix.lib;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view of an MRAID ad. Once the page has loaded it gets a small mraid object whose calls
 * (open, close, expand, resize) come to the controller through the "mraidBridge" interface; state,
 * size and viewability changes and errors go back to the page as mraid events.
 */
public class MraidWebView extends WebView {
    /**
     * Keeps a page's own mraid if it defined one. Otherwise the state starts as loading and
     * changes only on stateChange, listeners are kept per event name, and resize sends the last
     * setResizeProperties object, or {} if none, as JSON.
     */
    private static final String MRAID_JS = "window.mraid=window.mraid||(function(){var l={},b=window.mraidBridge,"
            + "s='loading';return{getState:function(){return s},addEventListener:function(e,f){(l[e]=l[e]||[]).push(f)},"
            + "fireEvent:function(e,a){if(e=='stateChange')s=a;(l[e]||[]).forEach(function(f){f(a)})},"
            + "open:function(u){b.open(u)},close:function(){b.close()},expand:function(u){b.expand(u||'')},"
            + "setResizeProperties:function(p){this.rp=p},resize:function(){b.resize(JSON.stringify(this.rp||{}))}}})();";

    private final BannerAd ad;
    private final MraidController controller;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MraidListener listener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MraidWebView(Context context, BannerAd ad, MraidController controller) {
        super(context);
        this.ad = ad;
        this.controller = controller;
        // The bridge and the injected script both need JavaScript enabled.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "mraidBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Inject before firing ready, so that mraid.fireEvent exists when ready is sent.
                evaluateJavascript(MRAID_JS, null);
                fireChangeEvent(MraidController.Event.ready.name());
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link in the ad opens it outside, as mraid.open does
                open(url);
                // Returning true stops the web view from loading the link itself.
                return true;
            }
        });
    }

    public void setMraidListener(MraidListener listener) {
        this.listener = listener;
    }

    /** Tells the page of an event; a state change carries the ad's new state. */
    public void fireChangeEvent(String event) {
        // Every event carries the state as its argument, though the script stores it only for
        // stateChange.
        String state = ad.loadState.name().toLowerCase();
        evaluateJavascript("window.mraid&&mraid.fireEvent('" + event + "','" + state + "')", null);
    }

    public void fireErrorEvent(String message) {
        // JSONObject.quote yields a quoted, escaped string literal, so quotes or newlines in the
        // message stay inside the script's string.
        evaluateJavascript("window.mraid&&mraid.fireEvent('error'," + JSONObject.quote(message) + ")", null);
    }

    private void open(String url) {
        // NEW_TASK lets the view's context start an activity even when it is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // On failure the page gets an error, and the listener hears no click.
            fireErrorEvent("No app can open the url");
            return;
        }
        if (listener != null) {
            listener.onClicked();
        }
    }

    /** The page's mraid calls, which arrive on the web view's own thread: run on the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void open(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MraidWebView.this.open(url);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    controller.onClose();
                }
            });
        }

        @JavascriptInterface
        public void expand(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The script sends an empty string when expand had no url; default properties
                    // are used every time.
                    controller.expand(url, new ExpandProperties());
                }
            });
        }

        @JavascriptInterface
        public void resize(final String properties) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        controller.resize(ResizeProperties.fromJson(new JSONObject(properties)));
                    } catch (JSONException e) {
                        controller.resize(null);
                    }
                }
            });
        }
    }
}
