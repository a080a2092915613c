// Stand-in for Google Mobile Ads' reward.RewardItem (not served by any registry here): the reward
// handed to RewardedVideoAdListener.onRewarded. The code only passes it on, so it has no members.
package com.google.android.gms.ads.reward;

/**
 * The real interface also has getType and getAmount.
 */
public interface RewardItem {
}
