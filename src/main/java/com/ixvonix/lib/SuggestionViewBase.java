/*
 * Base RelativeLayout for suggestion rows. After inflation it finds the title and subtitle
 * TextViews by the text1 and text2 ids, and bind installs a click listener. Clicks go to the
 * callback with the id given by setCallback; since that id is read at click time, setCallback may
 * come before or after bind.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.launcher.vn.R;

public abstract class SuggestionViewBase extends RelativeLayout implements SuggestionView {

    protected TextView subtitleView;
    protected TextView titleView;
    private SuggestionClickListener<?> callback;
    private long itemId;

    public SuggestionViewBase(Context context) {
        super(context);
    }

    public SuggestionViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Each bind installs a fresh listener, replacing the previous one.
        setOnClickListener(new ItemClickListener());
    }

    @Override
    public void setCallback(SuggestionClickListener<?> callback, long id) {
        this.callback = callback;
        // Both are kept until a click; onItemClicked does nothing while no callback is set.
        itemId = id;
    }

    protected boolean isSpecialSuggestion(SuggestionItem item) {
        return item.isHistorySuggestion() || item.isWebSearchSuggestion();
    }

    protected void setText1(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * An empty or null subtitle hides its view with GONE, so it takes no layout space.
     */
    protected void setText2(CharSequence text) {
        subtitleView.setText(text);
        if (TextUtils.isEmpty(text)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
        }
    }

    protected void onItemClicked() {
        if (callback != null) {
            callback.onSuggestionClicked(itemId);
        }
    }

    protected void onItemLongClicked() {
        if (callback != null) {
            callback.onSuggestionLongClicked(itemId);
        }
    }

    class ItemClickListener implements View.OnClickListener {

        private ItemClickListener() {}

        @Override
        public void onClick(View v) {
            onItemClicked();
        }

    }

}
