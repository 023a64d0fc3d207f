// Stand-in for Google Mobile Ads' native-ad-loaded listener wrapper (com.google.android.gms.internal.ads.p9), which no registry serves.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener;

public class p9 {
    private final OnNativeAdLoadedListener listener;

    public p9(int kind, OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void a(NativeAd ad) {
        listener.onNativeAdLoaded(ad);
    }
}
