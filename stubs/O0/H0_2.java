// Stand-in for Google Mobile Ads' MobileAds manager singleton (O0.H0_2), which no registry serves.
package O0;

import android.content.Context;
import android.os.RemoteException;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.ads.Oa;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class H0_2 {
    private static H0_2 instance;

    /** Whether this stand-in fills ad requests: off, so every load answers "no fill", unless a test's own call sets it. */
    public static volatile boolean fill;

    /** Lock of the listener list {@link #b}; {@link #c} initializing, {@link #d} initialized. */
    public final Object a = new Object();
    public final ArrayList<OnInitializationCompleteListener> b = new ArrayList<>();
    public boolean c;
    public boolean d;
    /** Lock of the settings {@link #f} and request configuration {@link #g}. */
    public final Object e = new Object();
    public Settings f;
    public RequestConfiguration g = new RequestConfiguration(-1, null, new ArrayList<String>());

    public static synchronized H0_2 e() {
        if (instance == null) instance = new H0_2();
        return instance;
    }

    /** The initialization status; throws until initialization has finished. */
    public InitializationStatus d() {
        synchronized (a) {
            if (!d) throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
        }
        return new InitializationStatus(Collections.singletonMap("com.google.android.gms.ads.MobileAds", new AdapterStatus(2)));
    }

    /** Connects the settings manager. */
    public void c(Context context) {
        if (f == null) f = new Settings();
    }

    /** Initializes on the calling thread and tells the waiting listeners. */
    public void b(Context context) {
        List<OnInitializationCompleteListener> listeners;
        synchronized (a) {
            c = false;
            d = true;
            listeners = new ArrayList<>(b);
            b.clear();
        }
        InitializationStatus status = d();
        for (OnInitializationCompleteListener listener : listeners) listener.onInitializationComplete(status);
    }

    /** The error a load of this ad unit answers with, or null when it is filled. */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: no ad unit id.", "com.google.android.gms.ads");
        }
        return fill ? null : new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    public static final class Settings {
        public G0_2 listener;
        public Oa adapterCreator;
        public U0_2 configuration;

        public void i3(G0_2 listener) throws RemoteException {
            this.listener = listener;
        }

        public void J2(Oa adapterCreator) throws RemoteException {
            this.adapterCreator = adapterCreator;
        }

        public void d1(U0_2 configuration) throws RemoteException {
            this.configuration = configuration;
        }
    }
}
