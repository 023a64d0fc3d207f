// Stand-in for the ads SDK core's rewarded ad (com.zenvovel.ads.rewarded.RewardedAd), which no
// registry serves: a shown ad is watched to the end, so its listener hears of the reward before the
// ad closes.
package com.zenvovel.ads.rewarded;

import android.app.Activity;
import com.zenvovel.ads.AdError;
import com.zenvovel.ads.fullscreen.FullscreenAd;

public class RewardedAd extends FullscreenAd {
    public Listener listener;

    public RewardedAd(Activity activity, String unitId) {
        super(activity, unitId);
    }

    public interface Listener {
        /** The ad was watched to the end: the reward is earned. */
        void onRewardedCompleted(RewardedAd ad);
    }

    @Override
    protected void onLoaded() {
    }

    @Override
    protected void onFailedToLoad(AdError error) {
    }

    @Override
    protected void onFailedToShow(AdError error) {
    }

    @Override
    protected void onShown() {
        if (listener != null) listener.onRewardedCompleted(this);
    }

    @Override
    protected void onDismissed() {
    }
}
