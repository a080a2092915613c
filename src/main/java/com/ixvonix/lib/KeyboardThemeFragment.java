/*
 * Subclass of KeyboardThemeListFragment that changes only the source tag used to request
 * recommendations. It also offers factories and a builder that pack its options into the argument
 * Bundle. Each factory in the chain from newInstanceForColor3 to newInstanceWithAdTagAndSource3
 * fills one more default (showInfo false, DEFAULT_AD_TAG_POS, a null UTM source) and ends in
 * KeyboardThemeBuilder.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class KeyboardThemeFragment extends KeyboardThemeListFragment {

    /**
     * Creates the fragment with no argument Bundle at all, unlike the other factories.
     */
    public static KeyboardThemeFragment newInstance() {
        return new KeyboardThemeFragment();
    }

    public static KeyboardThemeFragment newInstanceForColor3(@ColorInt int color) {
        return newInstanceWithAdTag3(color, false, DEFAULT_AD_TAG_POS);
    }

    public static KeyboardThemeFragment newInstanceWithAdTag3(@ColorInt int color, boolean showInfo, @NonNull CornerGravity.Corner adTagPos) {
        return newInstanceWithAdTagAndSource3(color, showInfo, adTagPos, null);
    }

    public static KeyboardThemeFragment newInstanceWithAdTagAndSource3(@ColorInt int color, boolean showInfo, @NonNull CornerGravity.Corner adTagPos, String utmSource) {
        return new KeyboardThemeBuilder()
            .setColor(color)
            .setShowInfo(showInfo)
            .setAdTagPos(adTagPos)
            .setUtmSource(utmSource)
            .build();
    }

    @NonNull
    @Override
    protected String getSourceTag() {
        // Returned to loadInitialData, which passes it as the mode to loadRecommendList, so this
        // fragment asks for a different recommend set than its base class.
        return "LglqI3K8ZC";
    }

    /**
     * Defaults are showInfo false, the base ad-tag corner, no UTM source and zero for the GIF
     * count and card size. There is no campaign-ref setter, so a built fragment's getCampaignRef
     * returns null because the key is never put.
     */
    public static class KeyboardThemeBuilder {
        private int color;
        private boolean showInfo = false;
        private CornerGravity.Corner adTagPos = KeyboardThemeFragment.DEFAULT_AD_TAG_POS;
        private String utmSource = null;
        private int previewGifCount = 0;
        private int cardRadius = 0;
        private int cardWidth = 0;
        private int cardHeight = 0;

        public KeyboardThemeBuilder setColor(int color) {
            this.color = color;
            return this;
        }


        public KeyboardThemeBuilder setShowInfo(boolean showInfo) {
            this.showInfo = showInfo;
            return this;
        }

        public KeyboardThemeBuilder setAdTagPos(CornerGravity.Corner adTagPos) {
            this.adTagPos = adTagPos;
            return this;
        }

        public KeyboardThemeBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return this;
        }

        public KeyboardThemeBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return this;
        }

        public KeyboardThemeBuilder setCardSize(int cardWidth, int cardHeight, int cardRadius) {
            this.cardWidth = cardWidth;
            this.cardHeight = cardHeight;
            this.cardRadius = cardRadius;
            return this;
        }

        /**
         * createArgs supplies the colour and showInfo, and the builder adds the rest under fixed
         * keys. UTM_SOURCE_KEY is always put even when its value is null, so getUtmSource finds
         * the key and returns null.
         */
        public KeyboardThemeFragment build() {
            KeyboardThemeFragment fragment = new KeyboardThemeFragment();
            Bundle args = KeyboardThemeFragment.createArgs(color, showInfo);
            // The corner is stored by its enum name, so setAdTagPos(null) makes this call throw
            // NullPointerException.
            args.putString("KEY_AD_TAG_POS", adTagPos.name());
            args.putString(KeyboardThemeFragment.UTM_SOURCE_KEY, utmSource);
            args.putInt("KEY_PREVIEW_GIF_COUNT", previewGifCount);
            args.putInt("KEY_CARD_HEIGHT", cardHeight);
            args.putInt("KEY_CARD_WIDTH", cardWidth);
            args.putInt("KEY_CARD_RADIUS", cardRadius);
            fragment.setArguments(args);
            return fragment;
        }
    }

}
