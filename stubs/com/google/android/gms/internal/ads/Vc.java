// Stand-in for Google Mobile Ads' RewardedAd loader (com.google.android.gms.internal.ads.Vc), which no registry serves.
package com.google.android.gms.internal.ads;

import H0.o_2;
import I0.e_2;
import O0.A0_2;
import O0.H0_2;
import android.content.Context;
import b1.c_2;

public class Vc {
    private final String adUnitId;

    public Vc(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads a rewarded ad and tells the callback the outcome. */
    public void c(A0_2 request, e_2<c_2> callback) {
        o_2 error = H0_2.loadError(adUnitId);
        if (error == null) callback.onAdLoaded(new c_2(adUnitId));
        else callback.onAdFailedToLoad(error);
    }
}
