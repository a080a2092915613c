/*
 * A wallpaper pager screen for a campaign. onCreate reads a campaign reference from the arguments
 * and hands it to the WallpaperPagerAdapter. The base class creates that adapter later, in
 * onCreateView, so the reference must be read first. The screen shows the ad tag and enables the
 * remove-ads animation, and Builder packs the reference and a default page into the arguments.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.test.launcher.vn.R;

public class CampaignThemeFragment extends BaseThemeTabFragment {
    private static final String CAMPAIGN_REF_KEY = "extra_campaign_ref";

    private String campaignRef;

    @LayoutRes
    @Override
    protected int getLayoutResId() { return R.layout.fragment_launcher_theme_container;}

    @Override
    protected ThemePagerAdapter createAdapter() {
        WallpaperPagerAdapter wallpapersPagerAdapter = new WallpaperPagerAdapter(getActivity(), getChildFragmentManager());
        // campaignRef is null when the argument key was absent or stored as null.
        wallpapersPagerAdapter.setSource(this.campaignRef);
        return wallpapersPagerAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readCampaignRef();
    }

    private void readCampaignRef() {
        final Bundle args = getArguments();
        if (args == null) return;

        if (args.containsKey(CAMPAIGN_REF_KEY)) {
            // Builder always writes this key, so a null reference passed to it is read back here
            // as null.
            this.campaignRef = args.getString(CAMPAIGN_REF_KEY);
        }
    }

    @Override
    protected int getTabBackgroundColor() {
        return getResources().getColor(R.color.theme_tab_bg_color);
    }

    @Override
    @NonNull
    protected String getPageName() {
        return "fragment_launcher_list_container";
    }

    @NonNull
    @Override
    public String getCategory() {
        return "fragment_launcher_list_container";
    }

    @Override
    protected boolean showAdTag() {
        return true;
    }

    @Override
    protected boolean isDiamondEnabled() {return true;}

    public static class Builder {
        private String campaignRefValue = null;

        /**
         * Stays -1 when setDefaultPage is never called; build still writes it, so applyDefaultPage
         * calls setCurrentPage with -1.
         */
        private int defaultPageValue = -1;

        public Builder setCampaignRef(String campaignRef) {
            this.campaignRefValue = campaignRef;
            return this;
        }

        public Builder setDefaultPage(int defaultPage) {
            this.defaultPageValue = defaultPage;
            return this;
        }

        public CampaignThemeFragment build() {
            final CampaignThemeFragment fragment = new CampaignThemeFragment();

            final Bundle bundle = new Bundle();
            bundle.putString(CAMPAIGN_REF_KEY, this.campaignRefValue);
            bundle.putInt(EXTRA_DEFAULT_PAGE_KEY, this.defaultPageValue);

            fragment.setArguments(bundle);
            return fragment;
        }
    }


}
