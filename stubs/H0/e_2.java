// Stand-in for Google Mobile Ads' AdLoader.Builder (H0.e_2), which no registry serves.
package H0;

import O0.X0_2;
import android.content.Context;
import android.os.RemoteException;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.internal.ads.p9;

public class e_2 {
    /** Where the listeners are registered. */
    public final Delegate b = new Delegate();
    private final Context context;
    private final String adUnitId;
    private NativeAdOptions options;

    public e_2(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public e_2 b(NativeAdOptions options) {
        this.options = options;
        return this;
    }

    public f_2 a() {
        return new f_2(adUnitId, b.loaded, b.listener);
    }

    public static final class Delegate {
        p9 loaded;
        X0_2 listener;

        public void s2(p9 loaded) throws RemoteException {
            this.loaded = loaded;
        }

        public void h3(X0_2 listener) throws RemoteException {
            this.listener = listener;
        }
    }
}
