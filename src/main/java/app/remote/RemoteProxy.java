/*
 * Wraps a binder for the RemoteService interface and sends synchronous transactions through it.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy implements RemoteService, IInterface {
    public final IBinder binder;

    public RemoteProxy(IBinder binder) {
        this.binder = binder;
    }

    /**
     * The request is always recycled. The reply is recycled only on failure, so on success the
     * caller owns it and must recycle it. readException rethrows any exception the remote side
     * wrote into the reply.
     */
    public final Parcel transactForReply(Parcel request, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(method, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return binder;
    }
}
