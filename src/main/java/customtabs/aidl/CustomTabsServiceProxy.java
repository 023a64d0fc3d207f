/*
 * Client-side Binder proxy that calls a remote custom tabs service by marshalling parcels by hand.
 * Each method follows the same sequence. It obtains data and reply parcels, writes the interface
 * token and then the arguments in the order the remote side reads them, and transacts with a fixed
 * code. It then lets readException rethrow any remote failure, reads the result, and recycles both
 * parcels in finally. The binder field must be assigned before any call.
 */
package customtabs.aidl;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import android.support.customtabs.ICustomTabsCallback;

public final class CustomTabsServiceProxy implements CustomTabsService {
    /**
     * The remote object that every transaction goes through; asBinder also returns it.
     */
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final boolean requestPostMessageChannelWithExtras(ICustomTabsCallback callback, Uri postMessageOrigin, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            // The token comes first so the remote side can check that the parcel targets this
            // interface.
            data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
            data.writeStrongInterface(callback);

            // writeTypedObject writes a presence marker before the object, or only a zero marker
            // for null, so a null origin or null extras are allowed.
            data.writeTypedObject(postMessageOrigin, 0);
            data.writeTypedObject(extras, 0);
            // Code 11 selects this operation on the remote side; flag 0 makes the call block until
            // the reply is filled.
            this.binder.transact(11, data, reply, 0);
            // Must come before reading the result: it throws if the service reported an exception
            // and moves past the status header.
            reply.readException();
            // Any non-zero int counts as true; for example, 1 gives true and 0 gives false.
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    public final int postMessage(ICustomTabsCallback callback, String message, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
            data.writeStrongInterface(callback);

            data.writeString(message);
            data.writeTypedObject(extras, 0);
            this.binder.transact(8, data, reply, 0);
            reply.readException();
            // The int is returned exactly as the service sent it.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean warmup() throws RemoteException {
        long flags = 0L;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
            // Always sends 0 as the flags argument; callers cannot pass other flags.
            data.writeLong(flags);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean newSession(ICustomTabsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
            data.writeStrongInterface(callback);
            // Only the callback is sent, so the remote side ties the session to this callback
            // binder.
            this.binder.transact(3, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri postMessageOrigin) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
            data.writeStrongInterface(callback);

            data.writeTypedObject(postMessageOrigin, 0);
            // Same as the variant with extras, but without the extras argument and with code 7.
            this.binder.transact(7, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
