package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK (com.google.android.gms.ads), which no served build provides:
 * only the members BuyCreditsActivity calls; no ad service is contacted.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
