/*
 * Reuses the launcher detail screen for live wallpapers. It inherits intent parsing, rendering and
 * URL opening from LauncherDetailActivity and changes only the theme type and the endpoint used to
 * refresh by key. Its createIntent overloads write the same extras the parent's onCreate reads,
 * but target this class.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import retrofit2.Call;
import retrofit2.Response;

public class KikaLiveWallpaperDetailActivity extends LauncherDetailActivity {

    public static Intent createIntent(@NonNull Context context,
                                      @NonNull Launcher launcher, String source) {
        final Intent intent = new Intent(context, KikaLiveWallpaperDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        putSourceExtras(intent, source);
        return intent;
    }

    /**
     * The medium is stored under "key_medium", which the parent's loadNativeAd later reads when
     * the url is opened without a campaign ref.
     */
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull Launcher launcher, String source,
                                      String medium) {
        final Intent intent = new Intent(context, KikaLiveWallpaperDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        intent.putExtra("key_medium", medium);
        putSourceExtras(intent, source);
        return intent;
    }

    /**
     * The push value goes into the intent through the base putPushExtras helper, alongside the
     * source.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Launcher launcher, String source, int push) {
        final Intent intent = new Intent(context, KikaLiveWallpaperDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        putPushExtras(intent, source, push);
        return intent;
    }

    /**
     * Item variants leave "key_theme" unset, so the parent's onCreate takes the item branch and
     * fetches by the item's key.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String source, int push) {
        final Intent intent = new Intent(context, KikaLiveWallpaperDetailActivity.class);
        putItemPushExtras(intent, item, source, push);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String source) {
        final Intent intent = new Intent(context, KikaLiveWallpaperDetailActivity.class);
        putItemExtras(intent, item, source);
        return intent;
    }

    @NonNull
    @Override
    protected ThemeType getThemeType() {
        // Overrides the parent's LAUNCHER type so the base treats this screen as a wallpaper.
        return ThemeType.WALLPAPER;
    }

    @Override
    protected void onDataError(String key) {
        // A null or empty key skips the request entirely. This happens, for example, when onCreate
        // found neither extra.
        if (TextUtils.isEmpty(key))
            return;
        // The parent's code is used with a different endpoint. The result is stored in the
        // inherited launcher field, so the parent's getItemId and notifyDetailDismissed act on the
        // fetched wallpaper.
        final Call<ResultData<Launcher>> call = RequestManager.getInstance().getApi()
                .fetchWallpaperByKey(key);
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
}
