// Stand-in for Google Mobile Ads' AdRequest and AdRequest.Builder (com.google.android.gms.ads.AdRequest), which no registry serves.
package com.google.android.gms.ads;

import com.google.android.gms.ads.internal.client.InternalAdRequest;
import com.google.android.gms.ads.internal.client.InternalAdRequestBuilder;

public class AdRequest {
    public final InternalAdRequest internalRequest;

    public AdRequest(Builder builder) {
        internalRequest = new InternalAdRequest(builder.internalBuilder);
    }

    /**
     * No build() or setters here, unlike the library's Builder.
     */
    public static class Builder {
        /** The request's internal builder. */
        public final InternalAdRequestBuilder internalBuilder = new InternalAdRequestBuilder();
    }
}
