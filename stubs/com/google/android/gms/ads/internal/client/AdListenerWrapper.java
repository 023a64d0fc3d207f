// Stand-in for Google Mobile Ads' AdListener binder wrapper (com.google.android.gms.ads.internal.client), which no registry serves.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.AdListener;

public class AdListenerWrapper {
    public final AdListener listener;

    public AdListenerWrapper(AdListener listener) {
        this.listener = listener;
    }
}
