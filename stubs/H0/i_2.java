// Stand-in for Google Mobile Ads' AdSize (H0.i_2), which no registry serves.
package H0;

import android.content.Context;

public final class i_2 {
    /** Width and height in dp; -1 is the full width, negative heights are not fixed. */
    public final int a;
    public final int b;

    public i_2(int width, int height) {
        a = width;
        b = height;
    }

    /** The height in pixels, or -1 when it is not fixed. */
    public int a(Context context) {
        return b < 0 ? -1 : S0.d_2.n(context, b);
    }
}
