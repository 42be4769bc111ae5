package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for the Mobile Ads SDK (com.google.android.gms.ads), which no served build provides:
 * only the members BuyCreditsActivity calls; no ad service is contacted.
 */
public interface MediationRewardedAdCallback {
    void reportAdClicked();
    void reportAdImpression();
    void onAdOpened();
    void onAdClosed();
    void onAdFailedToShow(AdError adError);
    void onAdFailedToShow(String error);
    void onUserEarnedReward(RewardItem rewardItem);
    void onVideoStart();
    void onVideoComplete();
}
