// Stand-in for Google Mobile Ads' AppOpenAd (J0.a_2), which no registry serves.
package J0;

import H0.o_2;
import I0.b_2;
import I0.e_2;
import O0.H0_2;
import android.content.Context;

public class a_2 {
    public final String adUnitId;

    a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an app-open ad and tells the callback the outcome. */
    public static void a(Context context, String adUnitId, b_2 request, e_2<a_2> callback) {
        o_2 error = H0_2.loadError(adUnitId);
        if (error == null) callback.onAdLoaded(new a_2(adUnitId));
        else callback.onAdFailedToLoad(error);
    }
}
