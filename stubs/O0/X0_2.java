// Stand-in for Google Mobile Ads' AdListener binder wrapper (O0.X0_2), which no registry serves.
package O0;

import H0.d_2;

public class X0_2 {
    public final d_2 a;

    public X0_2(d_2 listener) {
        a = listener;
    }
}
