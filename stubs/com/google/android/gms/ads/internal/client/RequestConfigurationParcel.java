// Stand-in for Google Mobile Ads' RequestConfiguration parcel (com.google.android.gms.ads.internal.client), which no registry serves.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.RequestConfiguration;

public class RequestConfigurationParcel {
    public final int tagForChildDirectedTreatment;
    public final String maxAdContentRating;

    public RequestConfigurationParcel(RequestConfiguration configuration) {
        tagForChildDirectedTreatment = configuration.tagForChildDirectedTreatment;
        maxAdContentRating = configuration.maxAdContentRating;
    }
}
