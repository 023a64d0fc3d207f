// Stand-in for Google Mobile Ads' RewardedAd loader (com.google.android.gms.internal.ads.RewardedAdLoadClient), which no registry serves.
package com.google.android.gms.internal.ads;

import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.client.InternalAdRequest;
import com.google.android.gms.ads.internal.client.MobileAdsManager;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class RewardedAdLoadClient {
    private final String adUnitId;

    public RewardedAdLoadClient(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads a rewarded ad and tells the callback the outcome. */
    public void loadAd(InternalAdRequest request, AdLoadCallback<RewardedAd> callback) {
        LoadAdError error = MobileAdsManager.loadError(adUnitId);
        if (error == null) callback.onAdLoaded(new RewardedAd(adUnitId));
        else callback.onAdFailedToLoad(error);
    }
}
