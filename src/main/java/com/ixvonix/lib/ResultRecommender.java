/*
 * Declares, for a given RecommendActivity, how a recommendation item is acted on, whether it is
 * checked, and its optional MCResultRecommendData and StringCallback.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.mc.provider.MCResultRecommendData;

public interface ResultRecommender {

    void handleItemAction(@NonNull RecommendActivity activityClass);

    boolean isItemChecked(@NonNull RecommendActivity activityClass);

    @Nullable
    MCResultRecommendData getRecommendData(@NonNull RecommendActivity activityClass);

    @Nullable
    StringCallback getItemCallback(@NonNull RecommendActivity activityClass);

}
