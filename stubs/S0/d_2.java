// Stand-in for Google Mobile Ads' dp-to-pixel helper (S0.d_2), which no registry serves.
package S0;

import android.content.Context;

public final class d_2 {
    public static int n(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
