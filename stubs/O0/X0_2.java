// Stand-in for Google Mobile Ads' AdListener binder wrapper (O0.X0_2), which no registry serves.
package O0;

import com.google.android.gms.ads.AdListener;

public class X0_2 {
    public final AdListener a;

    public X0_2(AdListener listener) {
        a = listener;
    }
}
