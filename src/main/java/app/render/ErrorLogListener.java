/*
 * Volley error listener that reports a failed file download. It prints the stack trace and logs
 * the file name under the Network_Log tag. It then resumes the suspended coroutine continuation
 * with null.
 */
package app.render;

import com.android.volley.Response.ErrorListener;

import kotlinx.coroutines.CancellableContinuation;
import com.android.volley.VolleyError;

public final class ErrorLogListener implements ErrorListener {
    public final int kind;
    public final ResourceLoader owner;
    public final String fileName;
    public final CancellableContinuation callback;

    public ErrorLogListener(ResourceLoader owner, String fileName, CancellableContinuation callback, int kind) {

        this.kind = kind;
        this.owner = owner;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Both branches run the same steps, so the value of kind does not change the outcome.
        switch (kind) {
            case 0:
                volleyError.printStackTrace();
                this.owner.app.getLogger().getClass();
                Logger.logWithTag("Network_Log", "file " + this.fileName + "  -dawnload ERROR");
                // Resuming with null lets the suspended caller carry on with no data instead of
                // staying suspended.
                callback.resumeWith(null);
                return;
            default:
                volleyError.printStackTrace();
                this.owner.app.getLogger().getClass();
                Logger.logWithTag("Network_Log", "file " + this.fileName + "  -dawnload ERROR");
                callback.resumeWith(null);
                return;
        }
    }
}
