/*
 * Row view for one search suggestion: bind shows the suggestion text as the title and, below it,
 * either the item's URL tinted with the suggestion URL color or the item's name. Text of items
 * with type "html" is parsed into spans. The title's line count and ellipsis depend on whether a
 * subtitle exists. The nested factory ties the "default" suggestion type to this view class and
 * the suggestion layout. The nested icon loader matches icons that arrive later against the most
 * recent request.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.launcher.vn.R;

public class DefaultSuggestionView extends SuggestionViewBase {

    private static final boolean DEBUG_ENABLED = false;

    private static final String DEFAULT_TYPE = "default";

    private final String tag = "DefaultSuggestionView";

    public DefaultSuggestionView(Context context) {
        super(context);
    }

    public DefaultSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.text1);
        subtitleView = (TextView) findViewById(R.id.text2);
    }

    @Override
    public void bind(SuggestionItem item, String query) {
        // Runs first so the base class installs the click listener before the texts are filled.
        super.bind(item, query);

        final CharSequence text1 = formatText(item.getSuggestionText(), item);
        final CharSequence text2;
        final String displayUrl = item.getUrl();
        // A non-null URL wins over the name even when a name is set; an empty URL gives an empty
        // subtitle, which takes the two-line branch below.
        if (displayUrl != null){
            text2 = applyUrlStyle(displayUrl);
        } else {
            text2 = formatText(item.getName(), item);
        }


        // With no subtitle the title may use two lines and is cut at its start when too long, so
        // the end of the text stays visible. With a subtitle it keeps one line and elides the
        // middle.
        if (TextUtils.isEmpty(text2)) {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.START);
        } else {
            titleView.setSingleLine(true);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }


        // setText2 also hides the subtitle row when text2 is empty.
        setText1(text1);
        setText2(text2);
    }

    private CharSequence applyUrlStyle(CharSequence url) {
        final SpannableString result = new SpannableString(url);
        final ColorStateList urlColor = getResources().getColorStateList(com.test.launcher.vn.R.color.search_suggest_url_text);
        // Only the text color is set; the null family, zero style and zero size leave the other
        // appearance values of the text unchanged.
        final TextAppearanceSpan span = new TextAppearanceSpan(null, 0, 0, urlColor, null);
        result.setSpan(span, 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private CharSequence formatText(String text, SuggestionItem item) {
        String type = item.getType();
        // Markup is parsed only for items of type "html" whose text contains '>' or '&'. For
        // example "a &amp; b" becomes "a & b", while "a < b" is returned as is.
        if ("html".equals(type) && containsHtmlMarkup(text)) {
            return Html.fromHtml(text);
        }

        return text;
    }

    private boolean containsHtmlMarkup(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // Scans from the end and stops at the first '>' or '&'; a null or empty string returns
        // false before the loop.
        for (int i = text.length() - 1; i >= 0; --i) {
            final char ch = text.charAt(i);
            if (ch == '>' || ch == '&') {
                return true;
            }
        }

        return false;
    }

    private static void setIconDrawable(ImageView imageView, Drawable icon) {
        imageView.setImageDrawable(icon);
        // A null icon hides the view with GONE so it takes no layout space. Otherwise the view is
        // shown and the drawable's visible state is cycled, so the second call is a real change
        // even if the drawable was already visible.
        if (icon == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // reset the drawable's visibility state
            icon.setVisible(false, false);
            icon.setVisible(true, false);
        }

    }

    /**
     * Loads an icon into one ImageView while tracking two URLs: pendingUrl is the latest requested
     * one and loadedUrl the one whose drawable is shown. Repeat requests are skipped, and results
     * for superseded requests are dropped.
     */
    class SuggestionIconLoader {
        private final ImageView iconView;
        private String pendingUrl;
        private String loadedUrl;

        public SuggestionIconLoader(ImageView iconView) {
            this.iconView = iconView;
        }

        public void loadIcon(final ImageResolver resolver, String iconUrl) {

            if (iconUrl != null) {
                Uri iconUri = resolver.toUri(iconUrl);
                final String targetUrl = (iconUri != null) ? iconUri.toString() : null;
                pendingUrl = targetUrl;

                // Skips the load when the resolved URL is already shown; if the resolver yields no
                // URI and nothing is loaded, the two nulls also compare equal and nothing happens.
                if (TextUtils.equals(pendingUrl, loadedUrl)) {
                    return;
                }

                ImageLoadResult<Drawable> loadResult = resolver.resolve(iconUrl);
                if (loadResult.isLoaded()) {
                    applyIconOrFallback(loadResult.getDrawable(), targetUrl, resolver);
                } else {
                    // Empties the view while waiting and resets loadedUrl, so a later request for
                    // the same URL is not skipped.
                    clearIcon();
                    loadResult.addCallback(new ImageLoadCallback<Drawable>() {
                        @Override
                        public boolean onImageLoaded(Drawable data) {
                            // Applies the result only if no newer request has replaced pendingUrl;
                            // the return value reports whether the drawable was used.
                            if (TextUtils.equals(targetUrl, pendingUrl)) {
                                applyIconOrFallback(data, targetUrl, resolver);
                                return true;
                            }

                            return false;
                        }
                    });
                }
            } else {
                pendingUrl = null;
                applyIconOrFallback(null, null, resolver);
            }
        }

        private void applyIconOrFallback(final Drawable icon, final String iconUrl, final ImageResolver resolver) {
            if (icon == null) {
                // Without a drawable the placeholder hooks are used; both return null here and can
                // be overridden, so the placeholder is whatever a subclass provides.
                pendingUrl = getPlaceholderUrl(resolver);
                if (TextUtils.equals(pendingUrl, loadedUrl)) {
                    return;
                }

                Drawable defaultIcon = getPlaceholderDrawable(resolver);
                // loadedUrl records the requested URL, not the placeholder URL.
                showIcon(defaultIcon, iconUrl);
            } else {
                showIcon(icon, iconUrl);
            }
        }

        private void showIcon(Drawable icon, final String iconUrl) {
            loadedUrl = iconUrl;
            setIconDrawable(iconView, icon);
        }

        protected String getPlaceholderUrl(ImageResolver resolver) {
            return null;
        }

        protected Drawable getPlaceholderDrawable(ImageResolver resolver) {
            return null;
        }

        /**
         * Unlike setIconDrawable, this leaves the view's visibility unchanged.
         */
        private void clearIcon() {
            loadedUrl = null;
            iconView.setImageDrawable(null);
        }

    }

    public static class DefaultSuggestionFactory extends SuggestionViewFactory {

        public DefaultSuggestionFactory(Context context) {
            // Registers this view class and its layout resource under the "default" suggestion
            // type.
            super(DEFAULT_TYPE, DefaultSuggestionView.class, com.test.launcher.vn.R.layout.suggestion, context);
        }

    }

}
