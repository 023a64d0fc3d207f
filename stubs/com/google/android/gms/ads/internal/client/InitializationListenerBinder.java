// Stand-in for Google Mobile Ads' initialization listener binder (com.google.android.gms.ads.internal.client), which no registry serves.
package com.google.android.gms.ads.internal.client;

public class InitializationListenerBinder {
    public final int kind;
    public final MobileAdsManager manager;

    public InitializationListenerBinder(int kind, MobileAdsManager manager) {
        this.kind = kind;
        this.manager = manager;
    }
}
