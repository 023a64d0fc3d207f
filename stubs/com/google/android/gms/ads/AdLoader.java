// Stand-in for Google Mobile Ads' AdLoader and AdLoader.Builder (com.google.android.gms.ads.AdLoader), which no registry serves.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;
import com.google.android.gms.ads.internal.client.AdListenerWrapper;
import com.google.android.gms.ads.internal.client.InternalAdRequest;
import com.google.android.gms.ads.internal.client.MobileAdsManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.internal.ads.NativeAdLoadedListenerWrapper;

public class AdLoader {
    private final String adUnitId;
    private final NativeAdLoadedListenerWrapper loaded;
    private final AdListenerWrapper adListener;

    AdLoader(String adUnitId, NativeAdLoadedListenerWrapper loaded, AdListenerWrapper adListener) {
        this.adUnitId = adUnitId;
        this.loaded = loaded;
        this.adListener = adListener;
    }

    /** Loads a native ad and tells the registered listeners the outcome. */
    public void loadAd(InternalAdRequest request) {
        // Answers at once on the calling thread, from MobileAdsManager.loadError, while the
        // library's loader reports the result later, after its ad request returns.
        LoadAdError error = MobileAdsManager.loadError(adUnitId);
        if (error != null) {
            if (adListener != null) adListener.listener.onAdFailedToLoad(error);
            return;
        }
        if (loaded != null) loaded.onNativeAdLoaded(new NativeAd(adUnitId));
        if (adListener != null) adListener.listener.onAdLoaded();
    }

    public static class Builder {
        /** Where the listeners are registered. */
        public final Delegate delegate = new Delegate();
        private final Context context;
        private final String adUnitId;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        /**
         * The options given to withNativeAdOptions are not passed on here; the library's builder
         * forwards them to the loader it builds.
         */
        public AdLoader build() {
            return new AdLoader(adUnitId, delegate.loaded, delegate.listener);
        }
    }

    public static final class Delegate {
        NativeAdLoadedListenerWrapper loaded;
        AdListenerWrapper listener;

        public void setNativeAdLoadedListener(NativeAdLoadedListenerWrapper loaded) throws RemoteException {
            this.loaded = loaded;
        }

        public void setAdListener(AdListenerWrapper listener) throws RemoteException {
            this.listener = listener;
        }
    }
}
