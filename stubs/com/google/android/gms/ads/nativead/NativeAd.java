// Stand-in for Google Mobile Ads' NativeAd and NativeAd.OnNativeAdLoadedListener (com.google.android.gms.ads.nativead.NativeAd), which no registry serves.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public final String adUnitId;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
