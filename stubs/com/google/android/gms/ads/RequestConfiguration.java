// Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms.ads.RequestConfiguration), which no registry serves.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    /** Child-directed tag (1 yes, 0 no, -1 unspecified), max content rating, test device ids. */
    public final int tagForChildDirectedTreatment;
    public final String maxAdContentRating;
    public final List<String> testDeviceIds;

    public RequestConfiguration(int tagForChildDirectedTreatment, String maxAdContentRating, List<String> testDeviceIds) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.maxAdContentRating = maxAdContentRating;
        this.testDeviceIds = testDeviceIds;
    }
}
