// Stand-in for Google Mobile Ads' AdapterStatus (com.google.android.gms.ads.initialization.AdapterStatus), which no registry serves.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    private final int state;

    public AdapterStatus(int state) {
        this.state = state;
    }

    /** 1 = not ready, 2 = ready. */
    public int getInitializationState() {
        return state;
    }
}
