/*
 * Shows the detail screen for a Locker, opened by intents that carry either a full Locker under
 * "key_theme" or an Item under "key_item". onCreate renders whatever it was given, takes the key
 * from it, and then always asks the server for the locker by that key through onDataError. The
 * fetch callback replaces the locker field and redraws through onDataLoaded. That field is shared
 * with getItemId and notifyDetailDismissed, which opens the locker's url and closes the screen
 * only if the url opened.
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
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class LockerDetailActivity extends BaseDetailActivity<Locker> implements View.OnClickListener {

    /**
     * Null while the screen was opened from an Item and the fetch has not yet returned a locker,
     * so getItemId and notifyDetailDismissed must handle null.
     */
    private Locker locker;

    /**
     * Key sent to fetchLockerByKey, taken from the Locker extra or from the Item extra.
     */
    private String itemKey;

    /**
     * Stores the Locker under "key_theme", which onCreate checks before the Item extra, so the
     * screen can render at once without waiting for the fetch.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Locker theme, String sourceName) {
        Intent intent = new Intent(context, LockerDetailActivity.class);
        intent.putExtra("key_theme", theme);
        BaseDetailActivity.putSourceExtras(intent, sourceName);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull Locker theme, String sourceName, int pushType) {
        Intent intent = new Intent(context, LockerDetailActivity.class);
        intent.putExtra("key_theme", theme);
        putPushExtras(intent, sourceName, pushType);
        return intent;
    }

    /**
     * Item-based variants leave "key_theme" unset, so onCreate falls through to the "key_item"
     * branch and waits for the fetch to render a locker.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String sourceName, int pushType) {
        Intent intent = new Intent(context, LockerDetailActivity.class);
        BaseDetailActivity.putItemPushExtras(intent, item, sourceName, pushType);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String sourceName) {
        Intent intent = new Intent(context, LockerDetailActivity.class);
        BaseDetailActivity.putItemExtras(intent, item, sourceName);
        return intent;
    }

    @Override
    protected String getItemPreviewUrl() {
        return "kk_comn_emj_detl";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Locker extra wins: the Item extra is read only when no Locker came in.
        this.locker = getIntent().getParcelableExtra("key_theme");
        if (this.locker == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                setItem(getApplicationContext(), item);
                this.itemKey = item.key;
            } else {
                finish();
            }
        } else {
            this.itemKey = this.locker.key;
            onDataLoaded(this.locker);
        }
        // Runs on both branches, so even a Locker passed in the intent is refreshed from the
        // server by its key.
        onDataError(this.itemKey);
    }

    @Override
    protected void onDataLoaded(Locker data) {
        setupItemView(getApplicationContext(), data.name, data.preview, data.pkgName);
    }

    @Override
    protected void onDataError(String error) {
        // Despite its name, the parameter is the item key, and this method starts the fetch. The
        // result arrives asynchronously and may replace a locker already shown.
        final Call<ResultData<Locker>> call = RequestManager.getInstance().getService().fetchLockerByKey(error);
        call.enqueue(new RequestManager.SimpleCallback<ResultData<Locker>>() {
            @Override
            public void onSuccess(Response<ResultData<Locker>> response, ResultData<Locker> data) {
                // Null response data leaves the current locker in place.
                Locker fetched = data.data;
                if (fetched != null) {
                    locker = fetched;
                    onDataLoaded(locker);
                }
            }
        });
        // Registers the pending call with the base class.
        addCall(call);
    }

    @Override
    protected boolean isDesignerVisible() {
        // The designer area shows only in test mode, unlike the theme screen, where it is always
        // shown.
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
    protected String getItemName() {
        return "";
    }

    @Override
    protected String getItemAuthor() {
        // The author line shows the source name stored in the "key_source" extra.
        return getIntent().getStringExtra("key_source");
    }

    @NonNull
    @Override
    protected ThemeType getThemeType() {
        return ThemeType.LOCKER;
    }

    @Nullable
    @Override
    protected String getItemId() {
        return locker == null ? null : locker.pkgName;
    }

    @Override
    protected void notifyDetailDismissed(int status) {
        // With no locker or an empty url, it returns before super.notifyDetailDismissed, so the
        // base class is not notified.
        if (locker == null || TextUtils.isEmpty(locker.url))
            return;

        if ("notify".equalsIgnoreCase(sourceName)) {
            String text = "utm_source=" + "" + "&utm_campaign=" + pushType;
            // The url is changed in place, with "&" assuming a query already exists. For example,
            // pushType 3 appends "&referrer=utm_source%3D%26utm_campaign%3D3", and a second call
            // appends it again.
            locker.url += "&referrer=" + URLEncoder.encode(text);
        }
        // If the url cannot be opened, the screen stays and shows an error title. Otherwise it
        // closes with its exit transition.
        if (!UrlOpener.openUrl(getApplicationContext(), locker.url, LibConfig.getSourceName())) {
            setTitleRes(R.string.error_start_activity_url);
        } else {
            supportFinishAfterTransition();
        }
        super.notifyDetailDismissed(status);
    }
}
