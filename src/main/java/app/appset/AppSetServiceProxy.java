/*
 * Holds the AppSet service binder and returns it from asBinder, with no calls of its own.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;

public final class AppSetServiceProxy implements IInterface {
    public final IBinder binder;

    public AppSetServiceProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }
}
