// Stand-in for Google Mobile Ads' ads logging (com.google.android.gms.ads.internal.util.client), which no registry serves.
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public final class AdsLog {
    public static void d(String message) {
        Log.d("Ads", message);
    }

    public static void w(String message) {
        Log.w("Ads", message);
    }
}
