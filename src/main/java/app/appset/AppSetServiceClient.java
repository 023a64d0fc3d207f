package app.appset;

import rendering.ComponentFactory;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.g_2;
import com.google.android.gms.common.api.h_2;

import d1.Features;
import g1.Feature;
import i1.ClientBase;

/**
 * Client for the AppSet service.
 */
public final class AppSetServiceClient extends ClientBase {
    @Override
    public final int getVersion() {
        // Same number AppSetApi passes to its availability check; keep the two equal.
        return 212800000;
    }

    @Override
    public final String getDescriptor() {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final String getStartAction() {
        return "com.google.android.gms.appset.service.START";
    }

    /**
     * A null binder gives null. A same-process implementation found under this descriptor is used
     * directly if it is an AppSetServiceProxy; otherwise the binder is wrapped.
     */
    @Override
    public final android.os.IInterface toInterface(android.os.IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Must match getDescriptor().
        android.os.IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
        return (localInterface instanceof AppSetServiceProxy ? (AppSetServiceProxy) localInterface : new AppSetServiceProxy(iBinder));
    }

    @Override
    public final Feature[] getFeatures() {
        return Features.all;
    }

    @Override
    public final boolean isTelemetryEnabled() {
        return true;
    }

    public AppSetServiceClient(Context context, Looper looper, int i, ComponentFactory componentFactory, g_2 connectionCallbacks, h_2 connectionFailedListener, int i2) {
        super(context, looper, i, componentFactory, connectionCallbacks, connectionFailedListener, i2);
    }
}
