package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy implements RemoteService, IInterface {
    public final IBinder binder;

    public RemoteProxy(IBinder iBinder) {
        binder = iBinder;
    }

    /**
     * The request parcel is always recycled here. The reply goes to the caller, who must recycle
     * it. If readException rethrows a remote error, the reply is recycled first.
     */
    public final Parcel transactForReply(Parcel parcel, int method) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            binder.transact(method, parcel, parcelObtain, 0);
            parcelObtain.readException();
            return parcelObtain;
        } catch (RuntimeException | RemoteException e) {
            parcelObtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return binder;
    }
}
