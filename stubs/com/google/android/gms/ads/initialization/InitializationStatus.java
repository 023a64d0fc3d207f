// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization.InitializationStatus), which no registry serves.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, AdapterStatus> statuses;

    public InitializationStatus(Map<String, AdapterStatus> statuses) {
        this.statuses = statuses;
    }

    /** Each adapter's status, by adapter class name. */
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return statuses;
    }
}
