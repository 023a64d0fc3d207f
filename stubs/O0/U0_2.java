// Stand-in for Google Mobile Ads' RequestConfiguration parcel (O0.U0_2), which no registry serves.
package O0;

import com.google.android.gms.ads.RequestConfiguration;

public class U0_2 {
    public final int a;
    public final String b;

    public U0_2(RequestConfiguration configuration) {
        a = configuration.tagForChildDirectedTreatment;
        b = configuration.maxAdContentRating;
    }
}
