// Stand-in for Google Mobile Ads' NativeAd.OnNativeAdLoadedListener (X0.c_2), which no registry serves.
package X0;

import com.google.android.gms.ads.nativead.NativeAd;

public interface c_2 {
    void onNativeAdLoaded(NativeAd ad);
}
