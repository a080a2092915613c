/*
 * Shows a launcher theme's detail screen, starting from a parcelled Launcher or an Item in the
 * intent. It refreshes the data by key and opens the theme's url when the base reports a
 * dismissal. onCreate resolves the source, renders it with onDataLoaded, and then calls
 * onDataError(key), whose non-null response data replaces the launcher field.
 * notifyDetailDismissed opens launcher.url with either a campaign ref or the source name plus
 * medium, finishing on success. Builder produces the same extras as the createIntent overloads,
 * and KikaLiveWallpaperDetailActivity reuses this whole flow.
 */
package com.obtetix.lib.ui;

import com.test.launcher.vn.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixvonix.lib.AdActionListener;
import com.ixvonix.lib.BaseDetailActivity;
import com.ixvonix.lib.LibConfig;
import com.ixvonix.lib.ScreenUtil;
import com.ixvonix.lib.UrlOpener;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class LauncherDetailActivity extends BaseDetailActivity<Launcher> implements View.OnClickListener {

    /**
     * Protected so that subclass fetch callbacks, such as the live-wallpaper one, can store their
     * result here.
     */
    protected Launcher launcher;
    /**
     * Taken from the launcher or the item, and null when the intent had neither.
     */
    private String key;

    public static Intent createIntent(@NonNull Context context, @NonNull Launcher launcher, String source) {
        final Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        putSourceExtras(intent, source);
        return intent;
    }

    /**
     * The medium is stored under "key_medium", which loadNativeAd returns when the url is opened.
     */
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull Launcher launcher, String source,
                                      String medium) {
        final Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        intent.putExtra("key_medium", medium);
        putSourceExtras(intent, source);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context,
                                      @NonNull Launcher launcher, String source, int push) {
        final Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        putPushExtras(intent, source, push);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String source, int push) {
        final Intent intent = new Intent(context, LauncherDetailActivity.class);
        putItemPushExtras(intent, item, source, push);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String source) {
        final Intent intent = new Intent(context, LauncherDetailActivity.class);
        putItemExtras(intent, item, source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A parcelled launcher takes precedence, and "key_item" is consulted only when "key_theme"
        // is absent.
        launcher = getIntent().getParcelableExtra("key_theme");
        if (launcher == null) {
            final Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                setItem(getApplicationContext(), item);
                key = item.key;
            } else {
                finish();
            }
        } else {
            key = launcher.key;
            onDataLoaded(launcher);
        }
        // Runs in every branch, and the empty-key check in onDataError stops it when no key was
        // found.
        onDataError(key);
    }

    @Override
    protected void onDataLoaded(Launcher value) {
        // Renders the name, static preview, animated gif and package name, passing null as the
        // final argument.
        setupItemView(getApplicationContext(), value.name, value.preview, value.imgGif, value.pkgName, null);
    }

    @Override
    protected void onDataError(String key) {

        // A missing key means there is nothing to fetch. This includes the finishing case in
        // onCreate.
        if (TextUtils.isEmpty(key))
            return;

        final Call<ResultData<Launcher>> call = RequestManager.getInstance().getApi()
                .fetchLauncherByKey(key);
        call.enqueue(new RequestManager.Callback<ResultData<Launcher>>() {
            @Override
            public void onSuccess(Response<ResultData<Launcher>> response, ResultData<Launcher> value) {
                // Null response data leaves the field as it was.
                if (value.data != null) {
                    launcher = value.data;
                    onDataLoaded(launcher);
                }
            }
        });
        addCall(call);
    }

    @Override
    protected boolean isDesignerVisible() {
        return LibConfig.isTestMode();
    }

    @Override
    protected String getItemTitle() {
        return LibConfig.getPrivacyUrl();
    }

    @Nullable
    @Override
    protected AdActionListener getAdListener() {
        return LibConfig.getConfigProvider();
    }

    @Override
    protected String getItemDescription() {
        return ScreenUtil.getString("kk_comn_emj_detl");
    }

    @Override
    protected String getItemAuthor() {
        return getIntent().getStringExtra("key_source");
    }

    @NonNull
    @Override
    protected ThemeType getThemeType() {
        return ThemeType.LAUNCHER;
    }

    @Nullable
    @Override
    protected String getItemId() {
        return launcher == null ? null : launcher.pkgName;
    }

    /**
     * Returns the "key_medium" extra, or null when absent. It is passed as the extra argument to
     * UrlOpener.openUrl when no campaign ref exists.
     */
    protected String loadNativeAd() {
        return getIntent().getStringExtra("key_medium");
    }

    /**
     * Returns "key_campaign_ref", which among the intent builders shown only Builder.build writes.
     */
    protected String scheduleAdRetry() {
        return getIntent().getStringExtra("key_campaign_ref");
    }

    @Override
    protected void notifyDetailDismissed(int resId) {

        if (launcher != null && !TextUtils.isEmpty(launcher.url)) {
            // For the "notify" source, a referrer built from pushType is URL-encoded and appended
            // to the url before opening.
            if ("notify".equalsIgnoreCase(sourceName)) {
                String key = "utm_source=&utm_campaign=" + pushType;
                key = URLEncoder.encode(key);
                launcher.url += ("&referrer=" + key);
            }
            boolean isOk;
            String campaign = scheduleAdRetry();
            // Without a campaign ref, the url opens with LibConfig's source name and the medium.
            // With one, the campaign ref takes the place of the source name and the medium is not
            // passed.
            if (TextUtils.isEmpty(campaign)) {
                isOk = UrlOpener.openUrl(getApplicationContext(), launcher.url, LibConfig.getSourceName(), loadNativeAd());
            } else {
                isOk = UrlOpener.openUrl(getApplicationContext(), launcher.url, campaign);
            }
            if (!isOk)
                setTitleRes(R.string.error_start_activity_url);
            else
                supportFinishAfterTransition();
            // The base is told only after an open attempt, and never when the url is empty.
            super.notifyDetailDismissed(resId);
        }
    }

    @Override
    protected String getItemName() {
        return "";
    }

    @Override
    protected String getItemPreviewUrl() {
        return "kk_comn_emj_detl";
    }

    /**
     * Fields start as null, or 0 for push, and each setter returns the builder so calls can be
     * chained before build.
     */
    public static class Builder {
        private Item item;
        private Launcher launcher;
        private String source;
        private String medium;
        private int push;
        private String campaignRef;

        public LauncherDetailActivity.Builder setLauncher(Launcher value) {
            launcher = value;
            return this;
        }

        public LauncherDetailActivity.Builder setItem(Item value) {
            item = value;
            return this;
        }


        public LauncherDetailActivity.Builder setSource(String value) {
            source = value;
            return this;
        }
        public LauncherDetailActivity.Builder setMedium(String value) {
            medium = value;
            return this;
        }

        public LauncherDetailActivity.Builder setPush(int value) {
            this.push = value;
            return this;
        }

        public LauncherDetailActivity.Builder setCampaignRef(String value) {
            this.campaignRef = value;
            return this;
        }

        public Intent build(Context context) {
            final Intent intent = new Intent(context, LauncherDetailActivity.class);
            // Both parcel extras are written even when null, so onCreate uses the launcher if it
            // was set and otherwise the item.
            intent.putExtra("key_theme", launcher);
            intent.putExtra("key_item", item);
            // Empty strings are skipped, so the screen reads them back as null. For a campaign
            // ref, this means the source-name path is used.
            if (!TextUtils.isEmpty(source))
                intent.putExtra("key_source", source);
            if (!TextUtils.isEmpty(medium))
                intent.putExtra("key_medium", medium);
            // push is always written, and it is 0 when setPush was never called.
            intent.putExtra("key_push", push);
            if (!TextUtils.isEmpty(campaignRef))
                intent.putExtra("key_campaign_ref", campaignRef);
            return intent;
        }
    }
}
