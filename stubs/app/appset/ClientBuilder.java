// Stand-in for play-services-appset's internal client builder (an obfuscated class of that AAR):
// builds the App Set service client for AppSetApi.API.
package app.appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

public final class ClientBuilder extends Api.AbstractClientBuilder<AppSetServiceClient, Api.ApiOptions.NoOptions> {
    /** The service id the client names in its connection request. */
    public static final int SERVICE_ID = 300;
    public final int kind;

    public ClientBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public AppSetServiceClient buildClient(Context context, Looper looper, ClientSettings settings,
            Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        return new AppSetServiceClient(context, looper, SERVICE_ID, settings, callbacks, listener, kind);
    }
}
