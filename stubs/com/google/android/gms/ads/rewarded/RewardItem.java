// Stand-in for AdMob's RewardItem (Google Mobile Ads SDK): the reward a rewarded ad hands to
// OnUserEarnedRewardListener.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
