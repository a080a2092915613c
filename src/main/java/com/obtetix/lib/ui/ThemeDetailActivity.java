/*
 * Shows the detail screen for a Theme and follows the same flow as the locker screen. An intent
 * gives either a Theme under "key_theme" or an Item under "key_item"; onCreate renders what it has
 * and then always fetches the theme by key. The callback swaps in the fetched theme and redraws.
 * On dismissal it opens the theme's downloadUrl, adding a referrer for "notify" pushes. Unlike the
 * locker screen, it passes the author to the item view, always shows the designer area, and
 * returns a fixed author string.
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
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.request.RequestManager;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class ThemeDetailActivity extends BaseDetailActivity<Theme> implements View.OnClickListener {

    /**
     * Stays null until a Theme comes from the intent or from a successful fetch, which getItemId
     * and notifyDetailDismissed account for.
     */
    private Theme theme;

    /**
     * Key for fetchTheme, copied from the Theme or from the Item.
     */
    private String itemKey;

    /**
     * Putting the Theme under "key_theme" lets onCreate skip the Item path and draw the theme
     * before the network replies.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Theme theme, String sourceName) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        BaseDetailActivity.putSourceExtras(intent, sourceName);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull Theme theme, String sourceName, int pushType) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        putPushExtras(intent, sourceName, pushType);
        return intent;
    }

    /**
     * Without a Theme extra, the screen draws only after fetchTheme returns data.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String sourceName, int pushType) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        BaseDetailActivity.putItemPushExtras(intent, item, sourceName, pushType);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull Item item, String sourceName) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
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
        // The Theme extra is checked first. The Item extra is the fallback.
        this.theme = getIntent().getParcelableExtra("key_theme");
        if (this.theme == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                setItem(getApplicationContext(), item);
                this.itemKey = item.key;
            } else {
                finish();
            }
        } else {
            this.itemKey = this.theme.key;
            onDataLoaded(this.theme);
        }
        // Called in every branch, so a theme already in hand is still re-fetched by key.
        onDataError(this.itemKey);
    }

    @Override
    protected void onDataLoaded(Theme data) {
        // Unlike the locker screen, this passes the author to setupItemView.
        setupItemView(getApplicationContext(), data.name, data.preview, data.pkgName, data.author);
    }

    @Override
    protected void onDataError(String error) {
        // The argument is the item key, not an error text. The request runs asynchronously through
        // enqueue.
        final Call<ResultData<Theme>> call = RequestManager.getInstance().getService().fetchTheme(error);
        call.enqueue(new RequestManager.SimpleCallback<ResultData<Theme>>() {
            @Override
            public void onSuccess(Response<ResultData<Theme>> response, ResultData<Theme> data) {
                // Null response data leaves the field as it was.
                if (data.data != null) {
                    theme = data.data;
                    onDataLoaded(theme);
                }
            }
        });
        // Hands the pending call to the base class.
        addCall(call);
    }

    @Override
    protected boolean isDesignerVisible() {
        // The designer area is shown in every mode here.
        return true;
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
        // The author is a fixed string, not a value taken from the intent or the theme.
        return "kk_comn_emj_detl";
    }

    @NonNull
    @Override
    protected ThemeType getThemeType() {
        return ThemeType.THEME;
    }

    @Nullable
    @Override
    protected String getItemId() {
        // Null until a theme is known, so callers must accept null.
        return theme == null ? null : theme.pkgName;
    }

    @Override
    protected void notifyDetailDismissed(int status) {
        // Returns before super.notifyDetailDismissed when there is no theme or no downloadUrl.
        if (theme == null || TextUtils.isEmpty(theme.downloadUrl))
            return;

        if ("notify".equalsIgnoreCase(sourceName)) {
            String text = "utm_source=" + "" + "&utm_campaign=" + pushType;
            // The field is changed in place, so each "notify" dismissal appends another
            // "&referrer=". For example, pushType 7 appends the encoded
            // "utm_source=&utm_campaign=7".
            theme.downloadUrl += "&referrer=" + URLEncoder.encode(text);
        }
        // The screen finishes only after the url opens. If it fails, an error title is set and the
        // screen stays open.
        if (!UrlOpener.openUrl(getApplicationContext(), theme.downloadUrl, LibConfig.getSourceName())) {
            setTitleRes(R.string.error_start_activity_url);
        } else {
            supportFinishAfterTransition();
        }
        super.notifyDetailDismissed(status);
    }
}
