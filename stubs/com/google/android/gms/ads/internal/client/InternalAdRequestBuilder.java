// Stand-in for Google Mobile Ads' internal ad request builder (com.google.android.gms.ads.internal.client), which no registry serves.
package com.google.android.gms.ads.internal.client;

import android.os.Bundle;

public class InternalAdRequestBuilder {
    /** The request agent and the network extras. */
    public String requestAgent;
    public final Bundle networkExtras = new Bundle();
}
