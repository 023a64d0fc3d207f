// Stand-in for Google Mobile Ads' InterstitialAd loader (com.google.android.gms.internal.ads.ja), which no registry serves.
package com.google.android.gms.internal.ads;

import O0.A0_2;
import O0.H0_2;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class ja {
    private final String adUnitId;

    public ja(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an interstitial and tells the callback the outcome. */
    public void c(A0_2 request, AdLoadCallback<InterstitialAd> callback) {
        LoadAdError error = H0_2.loadError(adUnitId);
        if (error == null) callback.onAdLoaded(new InterstitialAd(adUnitId));
        else callback.onAdFailedToLoad(error);
    }
}
