/*
 * Embeds an MRAID ad as a web view inside a RelativeLayout and carries out the MRAID resize,
 * expand and close requests the web view passes back through the MraidController methods.
 * loadBanner fetches an ad through AdLoader and hands a banner to loadAd, which builds the web
 * view; resize and expand later move that same web view into a full-screen container on the
 * activity's decor view or into an ExpandDialog, and unresize, the dismiss listeners and onClose
 * put it back. adData.loadState is the shared state all of these read and write, and each change
 * is reported to the page through fireChangeEvent. loadAd must have run before resize, expand or
 * onClose, since they use adData and webView without a null check.
 */
package kk.octopusx.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvonix.lib.AdLoadListener;
import com.ixvonix.lib.AdLoader;
import com.ixvonix.lib.AdSettings;
import com.ixvonix.lib.AdType;
import com.ixvonix.lib.BannerAd;
import com.ixvonix.lib.CloseIconView;
import com.ixvonix.lib.ExpandDialog;
import com.ixvonix.lib.ExpandProperties;
import com.ixvonix.lib.InterstitialDialog;
import com.ixvonix.lib.MraidController;
import com.ixvonix.lib.MraidListener;
import com.ixvonix.lib.MraidWebView;
import com.ixvonix.lib.OXAdListener;
import com.ixvonix.lib.ResizeProperties;

import java.io.IOException;
import java.net.URL;

import kk.octopusx.OXRequest;

public class OXBannerView extends RelativeLayout implements MraidController {
    /**
     * Page used only for inline placements: the ad markup is placed inside a centered div on a
     * page with no margins or padding, and user zoom is switched off.
     */
    private static final String HTML_TEMPLATE = "<html>" +
            "<head><meta name=\"viewport\" content=\"user-scalable=0\"/>" +
            "<style>body{margin:0;padding:0;}</style>" +
            "</head>" +
            "<body><div align=\"center\">%s</div></body>" +
            "</html>";

    /**
     * The one web view the ad lives in; it is moved between this layout, the resize container and
     * the expand dialog rather than recreated.
     */
    MraidWebView webView;
    ExpandDialog expandDialog;
    private InterstitialDialog interstitialDialog;
    BannerAd adData;
    private Handler mainHandler;

    /**
     * Non-null only while the ad is resized; resize uses it to tell a first resize (build the
     * container) from a repeat (update the layout), and unresize and expand reset it to null.
     */
    private RelativeLayout resizeContainer;
    private CloseIconView closeButton;


    public OXBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OXBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OXBannerView(Context context) {
        super(context);
    }

    /**
     * Returns the status bar height in dp from the platform dimension resource, or 25 dp when no
     * root view or resource is found; resize uses it as the lowest top edge allowed on screen.
     */
    private int getStatusBarHeight() {
        View rootView = getRootView();
        if (rootView != null) {
            int statusBarId = rootView.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarId > 0) {
                return pxToDp((float) rootView.getResources().getDimensionPixelSize(statusBarId));
            }
        }
        // default height
        return 25;
    }

    /**
     * Converts with the system display density and rounds half up, e.g. 75 px at density 3.0 gives
     * (int)(25 + 0.5) = 25 dp.
     */
    private int pxToDp(float size) {
        return (int) (size / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private int dpToPx(int size) {
        return (int) (size * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Always posts to the main looper, even when already on it, so the work runs after the current
     * call returns; the handler is created on first use.
     */
    private void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Expands with content fetched from a URL: the download runs on a background thread, and the
     * dialog is built in onPostExecute on the main thread.
     */
    private void loadRemoteContent(final String url) {
        new AsyncTask<String, Void, String>() {
            private String fetchHtml(final String... params) {
                try {
                    URL url = new URL(params[0]);
                    AdLoader manager=AdLoader.getInstance();
                    return manager.download(url);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
            @Override
            protected final String doInBackground(String... params) {
                return fetchHtml(params);
            }

            @Override
            protected final void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    webView.fireErrorEvent("expand url load error");
                    return;
                }

                // The fetched page gets its own web view sharing adData and this controller, while
                // state events still go to the original banner web view.
                MraidWebView remoteWebView = new MraidWebView(getContext(),adData,OXBannerView.this);
                remoteWebView.loadData(result, "text/html", "UTF-8");

                expandDialog = new ExpandDialog(getContext());
                expandDialog.ad=adData;
                expandDialog.setWebView(remoteWebView);
                expandDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        adData.loadState = MraidController.State.Expanded;
                        webView.fireChangeEvent(MraidController.Event.stateChange.name());
                    }
                });
                expandDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The reset to Default is posted, so it runs after the dismiss callback
                        // has finished.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adData.loadState = MraidController.State.Default;
                                webView.fireChangeEvent(MraidController.Event.stateChange.name());

                            }
                        });
                    }
                });
                expandDialog.show();
            }
        }.execute(url);
    }


    /**
     * Returns a resized ad to its place in this layout; both views must leave the container first,
     * because a view can only be added to one parent.
     */
    private void unresize() {
        runOnUiThread(new Runnable() {
            public void run() {
                resizeContainer.removeView(webView);
                resizeContainer.removeView(closeButton);
                closeButton = null;
                resizeContainer = null;

                // The web view returns at full size of this layout, not at the width and height
                // loadAd gave it.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(webView, layoutParams);

                adData.loadState = MraidController.State.Default;
                webView.fireChangeEvent(MraidController.Event.stateChange.name());
            }
        });
    }

    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }


    OXAdListener callback;

    /**
     * Replaces any current content with a new web view for the ad; a null ad is ignored. The ad is
     * sized in dp from adData, and the view work is posted to the main thread.
     */
    public void loadAd(BannerAd ad ,final MraidListener listener){
        if(ad==null){
            return;
        }
        adData=ad;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                webView = new MraidWebView(getContext(),adData,OXBannerView.this);
                webView.setMraidListener(listener);

                LayoutParams params = new LayoutParams(dpToPx(adData.width), dpToPx(adData.height));
                // Non-inline placements load clickUrl as the whole document; inline ones wrap it
                // in HTML_TEMPLATE.
                String statusDate=adData.clickUrl;
                if(adData.placement==PlacementType.inline) {
                    statusDate = String.format(HTML_TEMPLATE, adData.clickUrl);
                }

                webView.loadData(statusDate, "text/html", "UTF-8");
                addView(webView, params);
                // The state becomes Default and the page gets a viewableChange event, not a
                // stateChange event.
                adData.loadState = State.Default;
                webView.fireChangeEvent(Event.viewableChange.name());
            }
        });
    }

    public void setInterstitialDialog(InterstitialDialog f){
        interstitialDialog=f;
    }

    /**
     * Validates an MRAID resize in dp against the screen, optionally shifts the ad back on screen,
     * places the close area, and only then does the view work on the main thread; each rejection
     * is reported as an error event and leaves the layout unchanged.
     */
    @Override
    public void resize(final ResizeProperties resizeProperties) {
        if(null==resizeProperties) {
            webView.fireErrorEvent("resizeProperties error");
            return;
        }
        if(adData.placement == PlacementType.interstitial) {
            webView.fireErrorEvent("Can not resize with placementType interstitial.");
            return;
        }
        // Only Default and Resized pass this check, so a resized ad may be resized again.
        switch (adData.loadState) {
            case Loading:
            case Hidden:
            case Expanded:
                webView.fireErrorEvent("Can not resize loading, hidden or expanded.");
                return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            webView.fireErrorEvent("context activity error");
            return;
        }

        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();

        // Screen size and the view's screen position are converted to dp so they can be compared
        // with the dp values in resizeProperties.
        final int screenWidth = pxToDp(systemMetrics.widthPixels);
        final int screenHeight = pxToDp(systemMetrics.heightPixels);

        int adViewPosition [] = new int[2];
        getLocationOnScreen(adViewPosition);
        int adViewX = pxToDp(adViewPosition[0]);
        int adViewY = pxToDp(adViewPosition[1]);

        boolean allowOffscreen=resizeProperties.allowOffscreen;
        int adLeft = adViewX + resizeProperties.offsetX;
        int adTop = adViewY + resizeProperties.offsetY;
        int adWidth = resizeProperties.width;
        int adHeight = resizeProperties.height;
        int positionValue = resizeProperties.customClosePosition;
        // Only a request at least as large as the screen in both directions is rejected here; one
        // that is too large in a single direction passes and is clamped below when offscreen is
        // not allowed.
        if(adWidth >= screenWidth && adHeight >= screenHeight) {
            webView.fireErrorEvent("Size must be smaller than the max size.");
            return;
        }
        // minimum close area size in dp
        int btnSize = 24;
        if(adWidth < btnSize || adHeight < btnSize) {
            webView.fireErrorEvent("Size must be at least the minimum close area size.");
            return;
        }
        int topMargin=getStatusBarHeight();
        // Worked example with a 360x640 dp screen and a 25 dp status bar: an ad at x 300 with
        // width 100 overruns by 40, so offsetX is 40 and adLeft becomes 260; a top of 10 gives
        // offsetY -15 and moves the top down to 25.
        if(!allowOffscreen) {
            // keep the ad on screen and below the status bar
            double offsetX = 0;
            double offsetY = 0;
            if(adWidth>screenWidth){
                adWidth=screenWidth;
            }
            if(adHeight>screenHeight){
                adHeight=screenHeight;
            }
            if (adLeft < 0) {
                offsetX = adLeft;
            } else if (adLeft + adWidth > screenWidth) {
                offsetX = adLeft + adWidth - screenWidth;
            }
            if (adTop < topMargin) {
                offsetY = adTop - topMargin;
            } else if (adTop + adHeight > screenHeight) {
                offsetY = adTop + adHeight - screenHeight;
            }
            adLeft = (int)(adLeft - offsetX);
            adTop = (int)(adTop - offsetY);
        }
        int closeAreaX = adLeft;
        int closeAreaY = adTop;

        // Any unknown position value falls through to the top-right case. Continuing the example,
        // TOP_RIGHT gives closeAreaX 260 + 100 - 24 = 336, which ends exactly at the 360 dp edge
        // and passes the check below.
        switch (positionValue) {
            case ClosePosition.TOP_LEFT:
                break;
            case ClosePosition.TOP_CENTER:
                closeAreaX += (adWidth - btnSize) / 2;
                break;
            case ClosePosition.TOP_RIGHT:
            default:
                closeAreaX += adWidth - btnSize;
                break;
            case ClosePosition.CENTER:
                closeAreaX += (adWidth - btnSize) / 2;
                closeAreaY += (adHeight - btnSize) / 2;
                break;
            case ClosePosition.BOTTOM_LEFT:
                closeAreaY += adHeight - btnSize;
                break;
            case ClosePosition.BOTTOM_CENTER:
                closeAreaY += adHeight - btnSize;
                closeAreaX += (adWidth - btnSize) / 2;
                break;
            case ClosePosition.BOTTOM_RIGHT:
                closeAreaX += adWidth - btnSize;
                closeAreaY += adHeight - btnSize;
                break;
        }
        // The close area must fit fully between the status bar and the screen edges even when the
        // ad itself may go offscreen.
        if(closeAreaX < 0 || closeAreaY < topMargin
                || closeAreaX + btnSize > screenWidth
                || closeAreaY + btnSize > screenHeight) {
            webView.fireErrorEvent("Resize close control must remain on screen.");
            return;
        }
        // Positions are converted back to pixels; only the left and top margins place the views
        // inside the full-screen container.
        final int adViewLeft = dpToPx(adLeft);
        final int adViewTop = dpToPx(adTop);
        final int adViewWidth = dpToPx(adWidth);
        final int adViewHeight = dpToPx(adHeight);
        final int closeX = dpToPx(closeAreaX);
        final int closeY = dpToPx(closeAreaY);

        final RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                dpToPx(btnSize), dpToPx(btnSize));
        closeParams.setMargins(closeX, closeY, Integer.MIN_VALUE,
                Integer.MIN_VALUE);

        final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                adViewWidth, adViewHeight);
        adParams.setMargins(adViewLeft, adViewTop, Integer.MIN_VALUE,
                Integer.MIN_VALUE);

        runOnUiThread(new Runnable() {
            public void run() {
                // First resize: the web view leaves this layout and goes, with a new close button,
                // into a container laid over the whole decor view and brought to the front. Later
                // resizes only update the two layouts and fire sizeChange instead of stateChange.
                if (resizeContainer == null) {
                    removeView(webView);

                    closeButton = new CloseIconView(getContext());
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unresize();
                        }
                    });
                    resizeContainer = new RelativeLayout(getContext());
                    resizeContainer.addView(webView, adParams);
                    resizeContainer.addView(closeButton, closeParams);

                    ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    rootView.addView(resizeContainer, 0, params);
                    rootView.bringChildToFront(resizeContainer);

                    adData.loadState = State.Resized;
                    webView.fireChangeEvent(Event.stateChange.name());

                } else {
                    resizeContainer.updateViewLayout(webView, adParams);
                    resizeContainer.updateViewLayout(closeButton, closeParams);
                    webView.fireChangeEvent(Event.sizeChange.name());
                }
            }
        });
    }

    /**
     * Handles MRAID expand: with no URL the existing web view is moved into an ExpandDialog,
     * otherwise the page at the URL is fetched and shown in a separate web view. Hidden returns
     * quietly, without an error event.
     */
    @Override
    public void expand(final String url, ExpandProperties expandProperties) {
        if(expandProperties==null){
            webView.fireErrorEvent("expand properties error");
            return;
        }

        if(adData.placement == PlacementType.interstitial) {
            webView.fireErrorEvent("Can not expand with placementType interstitial.");
            return;
        }
        final boolean isLoadRemoteContent=!TextUtils.isEmpty(url);
        switch(adData.loadState) {
            case Loading:
                webView.fireErrorEvent("Can not expand while state is loading.");
                return;
            case Hidden:
                return;
            case Expanded:
                webView.fireErrorEvent("Can not expand while state is expanded.");
                return;
            case Default:
            case Resized:
                break;
        }
        if (!isLoadRemoteContent) {
            runOnUiThread(new Runnable() {
                public void run() {
                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                    // Expanding from Resized first takes apart the resize container and removes it
                    // from the decor view, so the web view has no parent when the dialog receives
                    // it.
                    if (resizeContainer != null) {
                        resizeContainer.removeView(webView);
                        resizeContainer.removeView(closeButton);
                        ViewGroup containerParent = (ViewGroup) resizeContainer.getParent();
                        if (containerParent != null) {
                            containerParent.removeView(resizeContainer);
                        }
                        closeButton = null;
                        resizeContainer = null;
                    }
                    removeView(webView);
                    expandDialog=new ExpandDialog(getContext());
                    expandDialog.ad=adData;
                    expandDialog.setWebView(webView);
                    expandDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            adData.loadState = State.Expanded;
                            webView.fireChangeEvent(Event.stateChange.name());
                        }
                    });
                    expandDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On dismiss the dialog is asked to detach the web view, then
                                    // the web view is added back to this layout at full size and
                                    // the state returns to Default.
                                    expandDialog.runOnUiThread(new ExpandDialog.DetachWebViewTask
                                            (expandDialog, webView));
                                    addView(webView, params);
                                    adData.loadState = State.Default;
                                    webView.fireChangeEvent(Event.stateChange.name());
                                }
                            });
                        }
                    });
                    expandDialog.show();
                }
            });
        } else {
            loadRemoteContent(url);
        }
    }

    /**
     * The callback is stored in a field and the listeners below read the field, so a later
     * loadBanner call redirects results still pending from an earlier one.
     */
    public void loadBanner(OXRequest request, final OXAdListener callback) {
        this.callback = callback;
        AdLoader.getInstance().load(AdSettings.getInstance().getAppContext(), request, new AdLoadListener() {

            @Override
            public void onFailure(final int statusCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (OXBannerView.this.callback != null) {
                            OXBannerView.this.callback.onError(statusCode, message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object element) {
                // Only content whose type is "banner" is shown; any other type is dropped without
                // calling the callback.
                AdType content = (AdType) element;
                if(content.getType().equals("banner")) {
                    // onLoaded maps to onShow and onClicked to onOpen, and both are posted to the
                    // main thread.
                    loadAd((BannerAd) content, new MraidListener(){
                        @Override
                        public void onLoaded(){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(OXBannerView.this.callback !=null) {
                                        OXBannerView.this.callback.onShow();
                                    }
                                }
                            });
                        }
                        @Override
                        public void onClicked(){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(OXBannerView.this.callback !=null) {
                                        OXBannerView.this.callback.onOpen();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Undoes the current presentation: an expanded inline ad dismisses its dialog, whose dismiss
     * listener restores Default; a resized one calls unresize; an interstitial dismisses its
     * dialog. In any other state nothing happens.
     */
    public void onClose(){
        if (adData.placement == PlacementType.inline) {
            if (adData.loadState == State.Expanded) {
                if (expandDialog != null && expandDialog.isShowing()) expandDialog.dismiss();
            }else if (adData.loadState == State.Resized) {
                unresize();
            }
        }else if (adData.placement == PlacementType.interstitial) {
            if (interstitialDialog != null && interstitialDialog.isShowing()) interstitialDialog.dismiss();
        }
    }
}
