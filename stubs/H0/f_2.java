// Stand-in for Google Mobile Ads' AdLoader (H0.f_2), which no registry serves.
package H0;

import O0.A0_2;
import O0.H0_2;
import O0.X0_2;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.ads.p9;

public class f_2 {
    private final String adUnitId;
    private final p9 loaded;
    private final X0_2 listener;

    f_2(String adUnitId, p9 loaded, X0_2 listener) {
        this.adUnitId = adUnitId;
        this.loaded = loaded;
        this.listener = listener;
    }

    /** Loads a native ad and tells the registered listeners the outcome. */
    public void a(A0_2 request) {
        o_2 error = H0_2.loadError(adUnitId);
        if (error != null) {
            if (listener != null) listener.a.onAdFailedToLoad(error);
            return;
        }
        if (loaded != null) loaded.a(new NativeAd(adUnitId));
        if (listener != null) listener.a.onAdLoaded();
    }
}
