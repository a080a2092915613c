/*
 * A fragment base for theme list pages. createArgs builds the arguments bundle. onCreateView reads
 * it into fields, inflates the subclass layout, paints the page colour and calls onLoadData, so
 * those fields are set before any loading starts. Calls registered with addCall are cancelled by
 * resetView, which onDestroyView runs.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base for the theme-center list pages: reads the page colour, the ad-tag flag and position, the
 * preview GIF count and the card size from the arguments, inflates the page's layout and cancels
 * the page's requests when its view goes.
 */
public abstract class BaseThemeFragment extends Fragment {

    /**
     * Used when the arguments name no corner.
     */
    protected static final CornerGravity.Corner DEFAULT_AD_TAG_POS = CornerGravity.Corner.TOP_RIGHT;
    private static final String KEY_BG_COLOR = "KEY_BG_COLOR";
    private static final String KEY_DISABLE_AD_TAG = "KEY_DISABLE_AD_TAG";

    protected UltimateRecyclerView recyclerView;
    @ColorInt
    protected int bgColor;
    protected boolean disableAdTag;
    protected CornerGravity.Corner adTagPos = DEFAULT_AD_TAG_POS;
    protected int previewGifCount;
    protected int cardWidth;
    protected int cardHeight;
    protected int cardRadius;
    private final List<Call<?>> calls = new ArrayList<>();

    public static Bundle createArgs(@ColorInt int color, boolean disableAdTag) {
        final Bundle args = new Bundle();
        args.putInt(KEY_BG_COLOR, color);
        args.putBoolean(KEY_DISABLE_AD_TAG, disableAdTag);
        return args;
    }

    /**
     * Card size and radius are stored next to the colour and the ad-tag flag. onCreateView also
     * reads an ad-tag corner and a preview GIF count, but neither createArgs puts them.
     */
    public static Bundle createArgs(@ColorInt int color, boolean disableAdTag, int cardWidth, int cardHeight, int cardRadius) {
        final Bundle args = createArgs(color, disableAdTag);
        args.putInt("KEY_CARD_WIDTH", cardWidth);
        args.putInt("KEY_CARD_HEIGHT", cardHeight);
        args.putInt("KEY_CARD_RADIUS", cardRadius);
        return args;
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args != null) {
            // A key missing from the bundle reads as 0 or false; with no arguments at all, every
            // field keeps its default.
            bgColor = args.getInt(KEY_BG_COLOR);
            disableAdTag = args.getBoolean(KEY_DISABLE_AD_TAG);
            final String pos = args.getString("KEY_AD_TAG_POS");
            if (pos != null) {
                // valueOf needs the exact constant name, such as "TOP_RIGHT"; any other text
                // throws IllegalArgumentException.
                adTagPos = CornerGravity.Corner.valueOf(pos);
            }
            previewGifCount = args.getInt("KEY_PREVIEW_GIF_COUNT");
            cardWidth = args.getInt("KEY_CARD_WIDTH");
            cardHeight = args.getInt("KEY_CARD_HEIGHT");
            cardRadius = args.getInt("KEY_CARD_RADIUS");
        }
        final View view = inflater.inflate(getLayoutRes(), container, false);
        // 0 means no colour was given, so the layout's own background stays; a fully transparent
        // colour cannot be set this way.
        if (bgColor != 0) {
            view.setBackgroundColor(bgColor);
        }
        // Runs before onCreateView returns, so getView() is still null inside onLoadData.
        onLoadData();
        return view;
    }

    /** Called when the page's view is made, before the subclass fills its list. */
    protected void onLoadData() {
    }

    protected void addCall(Call<?> call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    protected boolean isFragmentAttached() {
        return isAdded() && getActivity() != null;
    }

    /** Shows the message in place of the list, without a retry. */
    protected void showError(String message) {
        if (recyclerView != null) {
            recyclerView.showError(message, null);
        }
    }

    /** Cancels the page's requests that are still running. */
    protected void resetView() {
        synchronized (calls) {
            for (Call<?> call : calls) {
                call.cancel();
            }
            // Cleared so that a later resetView does not cancel the same calls again and the list
            // does not grow as the view is rebuilt.
            calls.clear();
        }
    }

    @Override
    public void onDestroyView() {
        resetView();
        super.onDestroyView();
    }
}
