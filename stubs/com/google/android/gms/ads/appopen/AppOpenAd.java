// Stand-in for Google Mobile Ads' AppOpenAd (com.google.android.gms.ads.appopen.AppOpenAd), which no registry serves.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.client.MobileAdsManager;

public class AppOpenAd {
    public final String adUnitId;

    AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an app-open ad and tells the callback the outcome. */
    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<AppOpenAd> callback) {
        // Answers at once, with no argument or main-thread checks, unlike the library's
        // asynchronous load.
        LoadAdError error = MobileAdsManager.loadError(adUnitId);
        if (error == null) callback.onAdLoaded(new AppOpenAd(adUnitId));
        else callback.onAdFailedToLoad(error);
    }
}
