/*
 * Chooses which acquisition channel to store under the pref_install_channel preference and keeps
 * an optional deep link flow for later reads. resolveChannelWithFlow does the work on an Rx
 * computation thread: it reads the stored channel, runs matchers over the referrer and UTM values
 * to pick a channel string resource, writes the result, and records the flow through
 * saveDeepLinkFlow. getInstallChannel and hasAdChannel read the stored value back, and getFlowJson
 * returns the flow under the same lock that saveDeepLinkFlow writes under.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.test.launcher.vn.R;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InstallChannelManager {
    /**
     * Zero-length array used only as the monitor for flowArray, which is written on the
     * computation thread and read from any caller.
     */
    private final byte[] lock = new byte[0];

    private static InstallChannelManager instance;
    @Nullable
    private JSONArray flowArray = null;

    private InstallChannelManager() {
    }

    /**
     * Lazily created singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized InstallChannelManager getInstance() {
        if (instance == null) {
            instance = new InstallChannelManager();
        }
        return instance;
    }

    public void resolveChannel(
            @Nullable final String referrer,
            @Nullable Map<String, String> values
    ) {
        // Passes no deep link values, so in the branches that save a flow the stored flow becomes
        // null.
        resolveChannelWithFlow(referrer, values, null, null, null);
    }

    public void resolveChannelWithFlow(
            @Nullable final String referrer,
            @Nullable Map<String, String> values,
            @Nullable final String fbGoTo,
            @Nullable final String fbTab,
            @Nullable final String fbDetailPageKey
    ) {
        // A null or empty map gives null UtmParams, which skips the rule chain below when no
        // channel is stored yet.
        final UtmParams utmParams = values != null && values.size() > 0 ? new UtmParams(values) : null;

        // The work is wrapped in a Single that runs on the computation scheduler and reports on
        // the main thread, so callers return before the channel is written.
        Single
                .fromCallable(new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {
                        Context context = LauncherApplication.getInstance();
                        if (context != null) {
                            Resources resources = context.getResources();
                            String oldChannel = getInstallChannel();
                            int newChannelResId = R.string.channel_not_set;

                            // Match predefined rules
                            String notSetChannel = resources.getString(R.string.channel_not_set);
                            String fbChannel = resources.getString(R.string.channel_fb);
                            // Three cases: a stored not-set channel can still be upgraded to the
                            // Facebook one, a stored Facebook channel is kept, and only a null or
                            // empty channel with UTM values runs the full chain; any other stored
                            // channel is left as is.
                            if (TextUtils.equals(oldChannel, notSetChannel)) {
                                // Make priority to Fb channel
                                if (matchesRule(new FbAdsMatcher(utmParams))) {
                                    PreferenceHelper.getPreferences(context).edit()
                                            .putString("pref_install_channel", fbChannel)
                                            .apply();
                                }
                                saveDeepLinkFlow(fbGoTo, fbTab, fbDetailPageKey);
                            } else if (TextUtils.equals(oldChannel, fbChannel)) {
                                // Not change anything
                            } else if (TextUtils.isEmpty(oldChannel) && utmParams != null) {
                                // Matchers are tried in this order and the first match wins, with
                                // organic as the fallback. For example, a first run whose values
                                // satisfy NotSetMatcher and no earlier matcher stores the not-set
                                // string, and a later call whose values satisfy FbAdsMatcher moves
                                // it to the Facebook channel through the branch above.
                                if (matchesRule(new OrganicGooglePlayMatcher(utmParams))) {
                                    newChannelResId = R.string.channel_organic;
                                } else if (matchesRule(new NotSetMatcher(utmParams))) {
                                    newChannelResId = R.string.channel_not_set;
                                } else if (matchesRule(new YoutubeAdsRule(referrer))) {
                                    newChannelResId = R.string.channel_youtubeads;
                                } else if (matchesRule(new HiFontMatcher(utmParams))) {
                                    newChannelResId = R.string.channel_hifont;
                                } else if (matchesRule(new ThemeLauncherMatcher(utmParams))) {
                                    newChannelResId = R.string.channel_kb;
                                } else if (matchesRule(new AdsPayloadMatcher(referrer))) {
                                    newChannelResId = R.string.channel_adsplayload;
                                } else if (matchesRule(new CrossPushMatcher(utmParams))) {
                                    newChannelResId = R.string.channel_push;
                                } else if (matchesRule(new HiLockerMatcher(utmParams))) {
                                    newChannelResId = R.string.channel_hi_locker;
                                } else if (matchesRule(new ThemeGoogleRule(utmParams))) {
                                    newChannelResId = R.string.channel_hi_theme_organic;
                                } else if (matchesRule(new FbAdsMatcher(utmParams))) {
                                    newChannelResId = R.string.channel_fb;
                                } else {
                                    newChannelResId = R.string.channel_organic;
                                }

                                saveDeepLinkFlow(fbGoTo, fbTab, fbDetailPageKey);

                                if (newChannelResId > 0) {
                                    String newChannel = resources.getString(newChannelResId);
                                    PreferenceHelper.getPreferences(context).edit()
                                            .putString("pref_install_channel", newChannel)
                                            .apply();
                                }
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        onResult(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    public void onResult(Void value) {
                    }
                });

    }

    /**
     * True only when the stored channel equals the Facebook, YouTube ads or ads payload string; a
     * null or empty channel gives false before resources are read.
     */
    public boolean hasAdChannel() {
        String channel = getInstallChannel();
        if (TextUtils.isEmpty(channel)) {
            return false;
        }

        Resources res = LauncherApplication.getInstance().getResources();

        return channel.equals(res.getString(R.string.channel_fb))
                || channel.equals(res.getString(R.string.channel_youtubeads))
                || channel.equals(res.getString(R.string.channel_adsplayload));
    }

    /**
     * An empty fbGoTo replaces the stored flow with null. Otherwise a one-element array is stored;
     * with only fbGoTo set to home, its object holds channel (the Facebook channel string), goto
     * home and condition facebook_deep_link. Tab and detail_page_key are added only when
     * non-empty, and channel only when the application instance exists.
     */
    private void saveDeepLinkFlow(@Nullable String fbGoTo, @Nullable String fbTab, @Nullable String detailPageKey) {
        JSONArray array = null;
        if (!TextUtils.isEmpty(fbGoTo)) {
            array = new JSONArray();

            try {
                JSONObject object = new JSONObject();
                Context context = LauncherApplication.getInstance();
                if (context != null) {
                    Resources resources = context.getResources();
                    object.put("channel", resources.getString(R.string.channel_fb));
                }

                object.put("goto", fbGoTo);

                if (!TextUtils.isEmpty(fbTab)) {
                    object.put("tab", fbTab);
                }

                if (!TextUtils.isEmpty(detailPageKey)) {
                    object.put("detail_page_key", detailPageKey);
                }

                object.put("condition", "facebook_deep_link");
                array.put(object);
            } catch (JSONException e) {
            }
        }

        synchronized (lock) {
            flowArray = array;
        }
    }

    private boolean matchesRule(@NonNull BaseMatcher rule) {
        return rule.matches();
    }

    @Nullable
    public String getInstallChannel() {
        // Returns null when the application instance is missing or nothing has been stored yet.
        LauncherApplication context = LauncherApplication.getInstance();
        if (context != null) {
            return PreferenceHelper.getPreferences(context).getString("pref_install_channel", null);
        }
        return null;
    }

    @Nullable
    public String getFlowJson() {
        // Serializes the array on each call, so callers get a fresh string, or null when no flow
        // is saved.
        synchronized (lock) {
            return flowArray == null ? null : flowArray.toString();
        }
    }
}
