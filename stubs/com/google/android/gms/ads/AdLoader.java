// Stand-in for Google Mobile Ads' AdLoader and AdLoader.Builder (com.google.android.gms.ads.AdLoader), which no registry serves.
package com.google.android.gms.ads;

import O0.A0_2;
import O0.H0_2;
import O0.X0_2;
import android.content.Context;
import android.os.RemoteException;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.internal.ads.p9;

public class AdLoader {
    private final String adUnitId;
    private final p9 loaded;
    private final X0_2 listener;

    AdLoader(String adUnitId, p9 loaded, X0_2 listener) {
        this.adUnitId = adUnitId;
        this.loaded = loaded;
        this.listener = listener;
    }

    /** Loads a native ad and tells the registered listeners the outcome. */
    public void loadAd(A0_2 request) {
        LoadAdError error = H0_2.loadError(adUnitId);
        if (error != null) {
            if (listener != null) listener.a.onAdFailedToLoad(error);
            return;
        }
        if (loaded != null) loaded.a(new NativeAd(adUnitId));
        if (listener != null) listener.a.onAdLoaded();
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

        public AdLoader build() {
            return new AdLoader(adUnitId, delegate.loaded, delegate.listener);
        }
    }

    public static final class Delegate {
        p9 loaded;
        X0_2 listener;

        public void setNativeAdLoadedListener(p9 loaded) throws RemoteException {
            this.loaded = loaded;
        }

        public void setAdListener(X0_2 listener) throws RemoteException {
            this.listener = listener;
        }
    }
}
