// Stand-in for Google Mobile Ads' MobileAds manager singleton (com.google.android.gms.ads.internal.client), which no registry serves.
package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.os.RemoteException;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.ads.AdapterCreator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobileAdsManager {
    private static MobileAdsManager instance;

    /** Whether this stand-in fills ad requests: off, so every load answers "no fill", unless a test's own call sets it. */
    public static volatile boolean fill;

    /** Lock of the listener list {@link #listeners}, and of {@link #initializing} and {@link #initialized}. */
    public final Object lock = new Object();
    public final ArrayList<OnInitializationCompleteListener> listeners = new ArrayList<>();
    public boolean initializing;
    public boolean initialized;
    /** Lock of the settings {@link #settings} and request configuration {@link #requestConfiguration}. */
    public final Object settingsLock = new Object();
    public Settings settings;
    public RequestConfiguration requestConfiguration = new RequestConfiguration(-1, null, new ArrayList<String>());

    public static synchronized MobileAdsManager getInstance() {
        if (instance == null) instance = new MobileAdsManager();
        return instance;
    }

    /** The initialization status; throws until initialization has finished. */
    public InitializationStatus getInitializationStatus() {
        synchronized (lock) {
            if (!initialized) throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
        }
        // Reports one ready entry under the MobileAds class name, while the library lists each
        // adapter it initialized, with a description and latency.
        return new InitializationStatus(Collections.singletonMap("com.google.android.gms.ads.MobileAds", new AdapterStatus(2)));
    }

    /** Connects the settings manager. */
    public void connectSettings(Context context) {
        if (settings == null) settings = new Settings();
    }

    /** Initializes on the calling thread and tells the waiting listeners. */
    public void initialize(Context context) {
        List<OnInitializationCompleteListener> waiting;
        synchronized (lock) {
            // Marks initialization done at once, with no work and no service connection, and calls
            // the listeners on the calling thread; the library initializes asynchronously and
            // calls them later.
            initializing = false;
            initialized = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        InitializationStatus status = getInitializationStatus();
        for (OnInitializationCompleteListener listener : waiting) listener.onInitializationComplete(status);
    }

    /** The error a load of this ad unit answers with, or null when it is filled. */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: no ad unit id.", "com.google.android.gms.ads");
        }
        return fill ? null : new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    public static final class Settings {
        public InitializationListenerBinder listener;
        public AdapterCreator adapterCreator;
        public RequestConfigurationParcel configuration;

        public void setInitializationListener(InitializationListenerBinder listener) throws RemoteException {
            this.listener = listener;
        }

        public void setAdapterCreator(AdapterCreator adapterCreator) throws RemoteException {
            this.adapterCreator = adapterCreator;
        }

        public void setRequestConfiguration(RequestConfigurationParcel configuration) throws RemoteException {
            this.configuration = configuration;
        }
    }
}
