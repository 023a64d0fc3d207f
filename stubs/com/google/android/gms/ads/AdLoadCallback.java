// Stand-in for Google Mobile Ads' AdLoadCallback (com.google.android.gms.ads.AdLoadCallback), which no registry serves.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}
    public void onAdFailedToLoad(LoadAdError error) {}
}
