/*
 * Referrer matcher whose needle is the text youtubeads.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

class YoutubeAdsRule extends ContainsMatcher {

    YoutubeAdsRule(@Nullable final String referrer) {
        super(referrer);
        needle = "youtubeads";
    }

}
