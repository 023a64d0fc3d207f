/*
 * Requests the AppSet ID through Google Play services. getAppSetIdInfo first checks that the
 * installed services meet a minimum version. If they do, it issues a read call built from a
 * TaskApiCall; if not, it returns an already-failed Task without calling out. Every instance hands
 * the same static API descriptor, created once in the static block, to the GoogleApi superclass.
 * The context and availability checker held in fields feed the version check.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetApi extends GoogleApi implements AppSetIdClient {
    /**
     * Shared by all instances, so every client refers to the same Api and client key.
     */
    public static final Api API;
    public final Context context;
    public final GoogleApiAvailabilityLight availability;

    static {
        Api.ClientKey clientKey = new Api.ClientKey();
        ClientBuilder clientBuilder = new ClientBuilder(3);

        API = new Api("AppSet.API", clientBuilder, clientKey);
    }

    public AppSetApi(Context context, GoogleApiAvailabilityLight availability) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.context = context;
        this.availability = availability;
    }

    @Override
    public final Task getAppSetIdInfo() {

        Context context = this.context;
        GoogleApiAvailabilityLight availability = this.availability;

        // Any result but SUCCESS skips the remote call.
        if (availability.isGooglePlayServicesAvailable(context, 212800000) == ConnectionResult.SUCCESS) {
            // The call requires the appSet feature and does not try to resolve it when the service
            // lacks it. Method key 27601 tags the call, and AppSetIdCall does the work against the
            // connected service.
            TaskApiCall.Builder builder = TaskApiCall.builder();
            builder.setFeatures(new Feature[]{Features.appSet});
            builder.run(new AppSetIdCall(this));
            builder.setAutoResolveMissingFeatures(false);
            builder.setMethodKey(27601);
            TaskApiCall readRequest = builder.build();
            // doRead queues the call through GoogleApi and returns its Task, which completes when
            // the remote read finishes.
            return this.doRead(readRequest);
        }
        // Unavailability is reported as an already-failed result with status API_NOT_CONNECTED, not
        // thrown, so callers must check the result.
        ApiException exception = new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, null, null));
        TaskCompletionSource task = new TaskCompletionSource();
        task.setException(exception);
        return task.getTask();
    }
}
