// Stand-in for Google Mobile Ads' background initialization task (com.google.android.gms.ads.internal.client), which no registry serves.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

public class InitializationTask implements Runnable {
    private final MobileAdsManager manager;
    private final Context context;

    public InitializationTask(MobileAdsManager manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.initialize(context);
    }
}
