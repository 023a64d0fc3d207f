// Stand-in for Google Mobile Ads' native-ad-loaded listener wrapper (com.google.android.gms.internal.ads.NativeAdLoadedListenerWrapper), which no registry serves.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener;

public class NativeAdLoadedListenerWrapper {
    private final OnNativeAdLoadedListener listener;

    public NativeAdLoadedListenerWrapper(int kind, OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void onNativeAdLoaded(NativeAd ad) {
        listener.onNativeAdLoaded(ad);
    }
}
