package app.appset;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;

import B1.ClientBuilder;
import D1.CallResult;
import D1.SuccessResult;
import d1.AppSetSource;
import d1.Features;
import e2.ListenerAdapter;
import g1.ByteArrayPool;
import g1.ClientHelper;
import g1.Feature;
import h1.ReadRequest;
import h1.RequestBuilder;

/**
 * API is built once when the class loads and is shared by every instance.
 */
public final class AppSetApi extends GoogleApi implements AppSetSource {
    public static final Api API;
    public final Context context;
    public final ClientHelper client;

    static {
        ByteArrayPool byteArrayPool = new ByteArrayPool(23);
        ClientBuilder clientBuilder = new ClientBuilder(3);

        API = new Api("AppSet.API", clientBuilder, byteArrayPool);
    }

    public AppSetApi(Context context, ClientHelper client) {
        super(context, null, API, com.google.android.gms.common.api.b_2.a, com.google.android.gms.common.api.e_2.c);
        this.context = context;
        this.client = client;
    }

    @Override
    public final CallResult getAppSetId() {

        Context context = this.context;
        ClientHelper availability = this.client;

        // A result of 0 means the check passed; any other value skips the remote call.
        if (availability.checkAvailability(context, 212800000) == 0) {
            RequestBuilder builder = new RequestBuilder();
            builder.features = new Feature[]{Features.appSet};
            builder.listener = new ListenerAdapter(this);
            builder.enabled = false;
            builder.versionCode = 27601;
            ReadRequest readRequest = new ReadRequest(builder, builder.features, builder.enabled, builder.versionCode);
            return this.doRead(readRequest);
        }
        // Unavailability is reported as an already-failed result with status code 17, not thrown,
        // so callers must check the result.
        ApiException exception = new ApiException(new Status(17, null, null, null));
        SuccessResult task = new SuccessResult();
        task.setException(exception);
        return task;
    }
}
