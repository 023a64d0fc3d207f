// Stand-in for Google Mobile Ads' InterstitialAd loader (com.google.android.gms.internal.ads.ja), which no registry serves.
package com.google.android.gms.internal.ads;

import H0.o_2;
import I0.d_2;
import I0.e_2;
import O0.A0_2;
import O0.H0_2;
import android.content.Context;

public class ja {
    private final String adUnitId;

    public ja(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an interstitial and tells the callback the outcome. */
    public void c(A0_2 request, e_2<d_2> callback) {
        o_2 error = H0_2.loadError(adUnitId);
        if (error == null) callback.onAdLoaded(new d_2(adUnitId));
        else callback.onAdFailedToLoad(error);
    }
}
