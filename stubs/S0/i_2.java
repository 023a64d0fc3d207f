// Stand-in for Google Mobile Ads' ads logging (S0.i_2), which no registry serves.
package S0;

import android.util.Log;

public final class i_2 {
    public static void d(String message) {
        Log.d("Ads", message);
    }

    public static void g(String message) {
        Log.w("Ads", message);
    }
}
