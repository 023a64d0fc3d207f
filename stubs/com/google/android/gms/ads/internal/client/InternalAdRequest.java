// Stand-in for Google Mobile Ads' internal ad request (com.google.android.gms.ads.internal.client), which no registry serves.
package com.google.android.gms.ads.internal.client;

import android.os.Bundle;

public class InternalAdRequest {
    /** The request agent and the network extras. */
    public final String requestAgent;
    public final Bundle networkExtras;

    public InternalAdRequest(InternalAdRequestBuilder builder) {
        requestAgent = builder.requestAgent;
        networkExtras = new Bundle(builder.networkExtras);
    }
}
