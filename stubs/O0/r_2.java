// Stand-in for Google Mobile Ads' flag registry (O0.r_2), which no registry serves.
package O0;

import com.google.android.gms.internal.ads.K7;

public class r_2 {
    public static final r_2 d = new r_2();
    public final Reader c = new Reader();

    public static final class Reader {
        /** A flag's value. */
        public Object a(K7.Flag flag) {
            return flag.s();
        }
    }
}
