// Stand-in for Google Mobile Ads' dp-to-pixel helper (com.google.android.gms.ads.internal.util.client), which no registry serves.
package com.google.android.gms.ads.internal.util.client;

import android.content.Context;

public final class DisplayUnits {
    public static int dpToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
