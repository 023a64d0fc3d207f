// Stand-in for Google Mobile Ads' InterstitialAd loader (com.google.android.gms.internal.ads.InterstitialAdLoadClient), which no registry serves.
package com.google.android.gms.internal.ads;

import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.client.InternalAdRequest;
import com.google.android.gms.ads.internal.client.MobileAdsManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialAdLoadClient {
    private final String adUnitId;

    public InterstitialAdLoadClient(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an interstitial and tells the callback the outcome. */
    public void loadAd(InternalAdRequest request, AdLoadCallback<InterstitialAd> callback) {
        LoadAdError error = MobileAdsManager.loadError(adUnitId);
        if (error == null) callback.onAdLoaded(new InterstitialAd(adUnitId));
        else callback.onAdFailedToLoad(error);
    }
}
