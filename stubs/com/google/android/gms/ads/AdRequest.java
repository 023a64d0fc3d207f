// Stand-in for Google Mobile Ads' AdRequest and AdRequest.Builder (com.google.android.gms.ads.AdRequest), which no registry serves.
package com.google.android.gms.ads;

import O0.A0_2;
import O0.z0_2;

public class AdRequest {
    public final A0_2 internalRequest;

    public AdRequest(Builder builder) {
        internalRequest = new A0_2(builder.internalBuilder);
    }

    public static class Builder {
        /** The request's internal builder. */
        public final z0_2 internalBuilder = new z0_2();
    }
}
