// Stand-in for Google Mobile Ads' RequestConfiguration (H0.s_2), which no registry serves.
package H0;

import java.util.List;

public class s_2 {
    /** Child-directed tag (1 yes, 0 no, -1 unspecified), max content rating, test device ids. */
    public final int a;
    public final String b;
    public final List<String> c;

    public s_2(int tagForChildDirectedTreatment, String maxAdContentRating, List<String> testDeviceIds) {
        a = tagForChildDirectedTreatment;
        b = maxAdContentRating;
        c = testDeviceIds;
    }
}
