// Stand-in for Google Mobile Ads' internal ad request (O0.A0_2), which no registry serves.
package O0;

import android.os.Bundle;

public class A0_2 {
    /** The request agent and the network extras. */
    public final String a;
    public final Bundle b;

    public A0_2(z0_2 builder) {
        a = builder.h;
        b = new Bundle(builder.b);
    }
}
