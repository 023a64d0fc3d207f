// Stand-in for Google Mobile Ads' AdView (banner) (com.google.android.gms.ads.AdView), which no registry serves.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import com.google.android.gms.ads.internal.client.InternalAdRequest;
import com.google.android.gms.ads.internal.client.MobileAdsManager;

public class AdView extends FrameLayout {
    public final Impl impl = new Impl();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        impl.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        impl.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        impl.listener = listener;
    }

    /** Destroys the banner. */
    public void destroy() {
        impl.destroyed = true;
        removeAllViews();
    }

    public static final class Impl {
        String adUnitId;
        AdSize adSize;
        AdListener listener;
        boolean destroyed;

        /** Loads a banner and tells the listener the outcome. */
        public void loadAd(InternalAdRequest request) {
            if (adSize == null || adUnitId == null) {
                throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
            }
            destroyed = false;
            // Decides at once on the calling thread; the library's banner calls the listener only
            // after its ad request returns.
            LoadAdError error = MobileAdsManager.loadError(adUnitId);
            if (listener == null) return;
            if (error == null) listener.onAdLoaded();
            else listener.onAdFailedToLoad(error);
        }
    }
}
