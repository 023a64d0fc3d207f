// Stand-in for Google Mobile Ads' native-ad-loaded listener wrapper (com.google.android.gms.internal.ads.p9), which no registry serves.
package com.google.android.gms.internal.ads;

import X0.c_2;
import com.google.android.gms.ads.nativead.NativeAd;

public class p9 {
    private final c_2 listener;

    public p9(int kind, c_2 listener) {
        this.listener = listener;
    }

    public void a(NativeAd ad) {
        listener.onNativeAdLoaded(ad);
    }
}
