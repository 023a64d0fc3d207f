// Stand-in for the ads SDK core's interstitial ad (com.zenvovel.ads.interstitial.InterstitialAd),
// which no registry serves: it reports to its listener what FullscreenAd does.
package com.zenvovel.ads.interstitial;

import android.app.Activity;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.fullscreen.FullscreenAd;

public class InterstitialAd extends FullscreenAd {
    public Listener listener;

    public InterstitialAd(Activity activity, String unitId) {
        super(activity, unitId);
    }

    public interface Listener {
        void onInterstitialLoaded(InterstitialAd ad);

        void onInterstitialFailedToLoad(InterstitialAd ad, AdError error);

        void onInterstitialShown(InterstitialAd ad);

        void onInterstitialFailedToShow(InterstitialAd ad, AdError error);

        void onInterstitialDismissed(InterstitialAd ad);

        void onInterstitialClicked(InterstitialAd ad);

        void onInterstitialImpression(InterstitialAd ad);
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.onInterstitialLoaded(this);
    }

    @Override
    protected void onFailedToLoad(AdError error) {
        if (listener != null) listener.onInterstitialFailedToLoad(this, error);
    }

    @Override
    protected void onFailedToShow(AdError error) {
        if (listener != null) listener.onInterstitialFailedToShow(this, error);
    }

    @Override
    protected void onShown() {
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialImpression(this);
        }
    }

    @Override
    protected void onDismissed() {
        if (listener != null) listener.onInterstitialDismissed(this);
    }
}
