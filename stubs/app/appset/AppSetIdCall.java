// Stand-in for play-services-appset's remote call that asks the App Set service for the id (an
// obfuscated class of that AAR). The service's binder calls are not in this program
// (AppSetServiceProxy declares none), so the call fails the task as "API not connected".
package app.appset;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetIdCall implements RemoteCall<AppSetServiceClient, TaskCompletionSource<Object>> {
    public final AppSetApi api;

    public AppSetIdCall(AppSetApi api) {
        this.api = api;
    }

    @Override
    public void accept(AppSetServiceClient client, TaskCompletionSource<Object> result) {
        result.setException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
