// Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded.RewardedAd), which no registry serves.
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
    public final String adUnitId;

    public RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
