/*
 * Converts a recommend list into promote-theme icons, one for each recommend, in the same order.
 */
package com.ixvonix.lib;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;

import java.util.ArrayList;

/**
 * The themes promoted by an icon in all apps, one icon each.
 */
public class AllAppsPromoteThemeIconList extends ArrayList<PromoteThemeIcon> {

    public static AllAppsPromoteThemeIconList parseListFromRecommendList(RecommendList recommends) {
        AllAppsPromoteThemeIconList list = new AllAppsPromoteThemeIconList();
        // A null inner list gives an empty result rather than failing; the outer argument itself
        // must not be null.
        if (recommends.recommendList != null) {
            for (Recommend recommend : recommends.recommendList) {
                list.add(PromoteThemeIcon.parseFromRecommend(recommend));
            }
        }
        return list;
    }
}
