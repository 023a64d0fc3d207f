// Stand-in for Google Mobile Ads' MobileAds manager singleton (O0.H0_2), which no registry serves.
package O0;

import H0.o_2;
import H0.s_2;
import M0.a_2;
import M0.b_2;
import M0.c_2;
import android.content.Context;
import android.os.RemoteException;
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
    public final ArrayList<c_2> b = new ArrayList<>();
    public boolean c;
    public boolean d;
    /** Lock of the settings {@link #f} and request configuration {@link #g}. */
    public final Object e = new Object();
    public Settings f;
    public s_2 g = new s_2(-1, null, new ArrayList<String>());

    public static synchronized H0_2 e() {
        if (instance == null) instance = new H0_2();
        return instance;
    }

    /** The initialization status; throws until initialization has finished. */
    public b_2 d() {
        synchronized (a) {
            if (!d) throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
        }
        return new b_2(Collections.singletonMap("com.google.android.gms.ads.MobileAds", new a_2(2)));
    }

    /** Connects the settings manager. */
    public void c(Context context) {
        if (f == null) f = new Settings();
    }

    /** Initializes on the calling thread and tells the waiting listeners. */
    public void b(Context context) {
        List<c_2> listeners;
        synchronized (a) {
            c = false;
            d = true;
            listeners = new ArrayList<>(b);
            b.clear();
        }
        b_2 status = d();
        for (c_2 listener : listeners) listener.onInitializationComplete(status);
    }

    /** The error a load of this ad unit answers with, or null when it is filled. */
    public static o_2 loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new o_2(1, "Invalid request: no ad unit id.", "com.google.android.gms.ads");
        }
        return fill ? null : new o_2(3, "No fill.", "com.google.android.gms.ads");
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
