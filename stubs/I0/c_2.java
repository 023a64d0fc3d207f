// Stand-in for Google Mobile Ads' AdView (banner) (I0.c_2), which no registry serves.
package I0;

import H0.d_2;
import H0.i_2;
import H0.o_2;
import O0.A0_2;
import O0.H0_2;
import android.content.Context;
import android.widget.FrameLayout;

public class c_2 extends FrameLayout {
    public final Impl a = new Impl();

    public c_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        a.adUnitId = adUnitId;
    }

    public void setAdSize(i_2 adSize) {
        a.adSize = adSize;
    }

    public void setAdListener(d_2 listener) {
        a.listener = listener;
    }

    /** Destroys the banner. */
    public void a() {
        a.destroyed = true;
        removeAllViews();
    }

    public static final class Impl {
        String adUnitId;
        i_2 adSize;
        d_2 listener;
        boolean destroyed;

        /** Loads a banner and tells the listener the outcome. */
        public void b(A0_2 request) {
            if (adSize == null || adUnitId == null) {
                throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
            }
            destroyed = false;
            o_2 error = H0_2.loadError(adUnitId);
            if (listener == null) return;
            if (error == null) listener.onAdLoaded();
            else listener.onAdFailedToLoad(error);
        }
    }
}
