// Stand-in for Google Mobile Ads' AdRequest (I0.b_2), which no registry serves.
package I0;

import O0.A0_2;
import O0.z0_2;

public class b_2 {
    public final A0_2 a;

    public b_2(a_2 builder) {
        a = new A0_2((z0_2) builder.a);
    }
}
