/*
 * Shows the detail screen for one FlipFont, starting from either a parcelled font or an Item found
 * in the intent extras. onCreate picks which source to use, renders it with onDataLoaded, and then
 * calls onDataError(key) to fetch a fresh copy by key. A successful response that carries data
 * replaces the font field and renders again. That same field feeds getItemId and
 * notifyDetailDismissed, which opens font.url and finishes the screen when the open succeeds.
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
import com.obtetix.lib.kika.model.FlipFont;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class FontDetailActivity extends BaseDetailActivity<FlipFont>
        implements View.OnClickListener {

    /**
     * Null until onCreate or a fetch response supplies a font, so getItemId and
     * notifyDetailDismissed check it before use.
     */
    protected FlipFont font;
    private String key;

    /**
     * Stores the font under "key_theme", the extra onCreate checks first. Source extras are added
     * through the base helper.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull FlipFont font, String source) {
        final Intent intent = new Intent(context, FontDetailActivity.class);
        intent.putExtra("key_theme", font);
        putSourceExtras(intent, source);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull FlipFont font, String source, int push) {
        final Intent intent = new Intent(context, FontDetailActivity.class);
        intent.putExtra("key_theme", font);
        putPushExtras(intent, source, push);
        return intent;
    }

    /**
     * Item variants never set "key_theme", so onCreate takes the item branch and fetches the font
     * by the item's key.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String source, int push) {
        final Intent intent = new Intent(context, FontDetailActivity.class);
        putItemPushExtras(intent, item, source, push);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String source) {
        final Intent intent = new Intent(context, FontDetailActivity.class);
        putItemExtras(intent, item, source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A parcelled font wins over an item, and "key_item" is read only when "key_theme" is
        // missing.
        font = getIntent().getParcelableExtra("key_theme");
        if (font == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                // The base renders the item's own data while the key taken from it drives the
                // fetch below.
                setItem(getApplicationContext(), item);
                key = item.key;
            } else {
                finish();
            }
        } else {
            key = font.key;
            onDataLoaded(font);
        }

        // Called in every branch, so a font passed in is still refreshed from the server. When
        // neither extra was present, key is still null here even though finish() was requested.
        onDataError(key);
    }

    @Override
    protected void onDataLoaded(FlipFont value) {
        // Only name, detailIcon and pkgName are rendered, through the base setupItemView.
        setupItemView(getApplicationContext(), value.name, value.detailIcon, value.pkgName);
    }

    @Override
    protected void onDataError(String key) {
        // The request is enqueued asynchronously, so onCreate returns before onSuccess can update
        // the font.
        final Call<ResultData<FlipFont>> call = RequestManager.getInstance().getApi().fetchFlipFont(key);
        call.enqueue(new RequestManager.Callback<ResultData<FlipFont>>() {
            @Override
            public void onSuccess(Response<ResultData<FlipFont>> response, ResultData<FlipFont> value) {
                // The result overwrites the field only when it carries data. A response without
                // data keeps the font that was passed in, if any.
                if (value.data != null) {
                    font = value.data;
                    onDataLoaded(font);
                }
            }
        });
        // The call is handed to the base class, which keeps track of this screen's requests.
        addCall(call);
    }

    @Override
    protected boolean isDesignerVisible() {
        // The designer row is shown only when LibConfig reports test mode.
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
        return ThemeType.FONT;
    }

    @Nullable
    @Override
    protected String getItemId() {
        // The package name of the current font serves as the id, and it is null before any font is
        // known.
        return font == null ? null : font.pkgName;
    }

    @Override
    protected void notifyDetailDismissed(int resId) {

        // With no font or an empty url nothing happens, and the base notifyDetailDismissed is not
        // called either.
        if (font != null && !TextUtils.isEmpty(font.url)) {
            // For the "notify" source a referrer is appended. For example, pushType 3 gives
            // "utm_source=&utm_campaign=3", which URL-encodes to
            // "utm_source%3D%26utm_campaign%3D3" and is added as "&referrer=…".
            if ("notify".equalsIgnoreCase(sourceName)) {
                String key = "utm_source=&utm_campaign=" + pushType;
                key = URLEncoder.encode(key);
                font.url += ("&referrer=" + key);
            }
            // The open result decides the outcome: failure sets an error title and keeps the
            // screen, while success finishes it with the shared-element transition.
            boolean isOk = UrlOpener.openUrl(getApplicationContext(), font.url, LibConfig.getSourceName());
            if (!isOk)
                setTitleRes(R.string.error_start_activity_url);
            else
                supportFinishAfterTransition();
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
}
