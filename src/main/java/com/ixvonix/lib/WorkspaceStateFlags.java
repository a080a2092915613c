/*
 * Precomputes boolean tests for one workspace transition, so callers can branch on fields instead
 * of repeating enum comparisons. The constructor compares fromState and toState with each
 * Workspace.State constant once, then combines the results into flags for specific pairs. Of the
 * two states, only toState is kept. Every field is final, so an instance describes a single
 * transition and a new one is built for each change.
 */
package com.ixvonix.lib;

import com.android.launcher3.Workspace;

class WorkspaceStateFlags{
    /**
     * Kept for checks not covered by a flag; fromState exists only through the isFrom flags.
     */
    final Workspace.State toState;

    final boolean isFromNormal;

    final boolean isFromOverview;

    final boolean isFromSpringLoaded;

    final boolean isFromAppsAndFolder;

    final boolean isFromOverviewHidden;

    final boolean isFromRecommend;

    final boolean isFromRecommendHidden;

    final boolean isFromPageEffects;

    final boolean isFromHiddenApps;

    final boolean isToNormal;

    final boolean isToOverview;

    final boolean isToSpringLoaded;

    final boolean isToAppsAndFolder;

    final boolean isToOverviewHidden;

    final boolean isToRecommend;

    final boolean isToRecommendHidden;

    final boolean isToPageEffects;

    final boolean isToHiddenApps;

    final boolean isNormalToOverview;

    final boolean isOverviewToNormal;

    final boolean isOverviewToOverviewHidden;

    final boolean isAppsToNormal;

    final boolean isNormalToRecommend;

    final boolean isRecommendToNormal;

    final boolean isNormalToAppsAndFolder;

    final boolean isRecommendToPageEffects;

    final boolean isPageEffectsToNormal;

    final boolean isNormalToHiddenApps;

    final boolean isHiddenAppsToNormal;

    /**
     * Comparisons use ==, so null states raise no error and leave every flag false. E.g. NORMAL to
     * OVERVIEW sets isFromNormal, isToOverview and isNormalToOverview, and every other flag is
     * false.
     */
    public WorkspaceStateFlags(Workspace.State fromState, Workspace.State toState){
        this.toState = toState;

        // Each constant is distinct, so at most one isFrom flag is true, and likewise at most one
        // isTo flag below.
        isFromNormal = fromState == Workspace.State.NORMAL;
        isFromSpringLoaded = fromState == Workspace.State.SPRING_LOADED;
        isFromAppsAndFolder = fromState == Workspace.State.APPS_AND_FOLDER;
        isFromOverviewHidden = fromState == Workspace.State.OVERVIEW_HIDDEN;
        isFromOverview = fromState == Workspace.State.OVERVIEW;
        isFromRecommend = fromState == Workspace.State.RECOMMEND;
        isFromRecommendHidden = fromState == Workspace.State.RECOMMEND_HIDDEN;
        isFromPageEffects = fromState == Workspace.State.PAGE_EFFECTS;
        isFromHiddenApps = fromState == Workspace.State.HIDDEN_APPS;

        isToNormal = toState == Workspace.State.NORMAL;
        isToSpringLoaded = toState == Workspace.State.SPRING_LOADED;
        isToOverviewHidden = toState == Workspace.State.OVERVIEW_HIDDEN;
        isToOverview = toState == Workspace.State.OVERVIEW;
        isToRecommend = toState == Workspace.State.RECOMMEND;
        isToRecommendHidden = toState == Workspace.State.RECOMMEND_HIDDEN;
        isToPageEffects = toState == Workspace.State.PAGE_EFFECTS;
        isToAppsAndFolder = toState == Workspace.State.APPS_AND_FOLDER;
        isToHiddenApps = toState == Workspace.State.HIDDEN_APPS;

        // Pair flags cover only these transitions. E.g. OVERVIEW to SPRING_LOADED sets
        // isFromOverview and isToSpringLoaded but no pair flag, so other pairs must be tested from
        // the single flags.
        isNormalToOverview = (isFromNormal && isToOverview);
        isNormalToAppsAndFolder = (isFromNormal && isToAppsAndFolder);
        isOverviewToNormal = (isFromOverview && isToNormal);
        isOverviewToOverviewHidden = (isFromOverview && isToOverviewHidden);
        isAppsToNormal = (isFromAppsAndFolder && isToNormal);
        isNormalToRecommend = isFromNormal && isToRecommend;
        isRecommendToNormal = isFromRecommend && isToNormal;
        isRecommendToPageEffects = isFromRecommend && isToPageEffects;
        isPageEffectsToNormal = isFromPageEffects && isToNormal;
        isNormalToHiddenApps = isFromNormal && isToHiddenApps;
        isHiddenAppsToNormal = isFromHiddenApps && isToNormal;
    }
}
