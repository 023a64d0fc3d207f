/*
 * Tells the GmsClient base class how to bind to the AppSet service: which intent action starts it,
 * which interface descriptor it exposes, the minimum services APK version and the supported
 * features. It also wraps the returned binder in an AppSetServiceProxy.
 */
package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Client for the AppSet service.
 */
public final class AppSetServiceClient extends GmsClient {
    @Override
    public final int getMinApkVersion() {
        // Same version that AppSetApi checks before issuing a call.
        return 212800000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.appset.service.START";
    }

    @Override
    public final android.os.IInterface createServiceInterface(android.os.IBinder iBinder) {
        // A null binder yields a null interface rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // Must match getServiceDescriptor().
        android.os.IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
        // queryLocalInterface returns an object only when the service lives in this process. An
        // existing AppSetServiceProxy is reused; anything else gets a new proxy around the binder.
        return (localInterface instanceof AppSetServiceProxy ? (AppSetServiceProxy) localInterface : new AppSetServiceProxy(iBinder));
    }

    @Override
    public final Feature[] getApiFeatures() {
        return Features.all;
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    /**
     * The kind argument is accepted but neither stored nor passed on.
     */
    public AppSetServiceClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener, int kind) {
        super(context, looper, serviceId, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
