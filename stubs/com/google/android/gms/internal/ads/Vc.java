// Stand-in for Google Mobile Ads' RewardedAd loader (com.google.android.gms.internal.ads.Vc), which no registry serves.
package com.google.android.gms.internal.ads;

import O0.A0_2;
import O0.H0_2;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class Vc {
    private final String adUnitId;

    public Vc(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads a rewarded ad and tells the callback the outcome. */
    public void c(A0_2 request, AdLoadCallback<RewardedAd> callback) {
        LoadAdError error = H0_2.loadError(adUnitId);
        if (error == null) callback.onAdLoaded(new RewardedAd(adUnitId));
        else callback.onAdFailedToLoad(error);
    }
}
