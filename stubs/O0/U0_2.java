// Stand-in for Google Mobile Ads' RequestConfiguration parcel (O0.U0_2), which no registry serves.
package O0;

import H0.s_2;

public class U0_2 {
    public final int a;
    public final String b;

    public U0_2(s_2 configuration) {
        a = configuration.a;
        b = configuration.b;
    }
}
