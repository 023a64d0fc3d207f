// Stand-in for Google Mobile Ads' AdRequest.Builder (I0.a_2), which no registry serves.
package I0;

import O0.z0_2;

public class a_2 {
    /** The request's internal builder ({@link z0_2}). */
    public final Object a = new z0_2();

    public a_2(int unused) {
    }
}
