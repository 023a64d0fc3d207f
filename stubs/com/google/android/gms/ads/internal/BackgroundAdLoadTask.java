// Stand-in for Google Mobile Ads' background ad load task (com.google.android.gms.ads.internal), which no registry serves.
package com.google.android.gms.ads.internal;

import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.RewardedAdLoadClient;

public class BackgroundAdLoadTask implements Runnable {
    private final Context context;
    private final String adUnitId;
    private final AdRequest request;
    private final AdLoadCallback callback;
    private final int kind;

    public BackgroundAdLoadTask(Context context, String adUnitId, AdRequest request, AdLoadCallback callback, int kind) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
        this.kind = kind;
    }

    /** Kind 5 loads a rewarded ad. */
    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (kind == 5) new RewardedAdLoadClient(context, adUnitId).loadAd(request.internalRequest, callback);
    }
}
