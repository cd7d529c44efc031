/*
 * Carries the getResourceBundle call over a Binder. The service side extends this class and
 * implements the method, while clients pass the binder they receive to asInterface. Across
 * processes, the proxy writes the interface token, transacts, then reads an exception marker, a
 * presence flag and the bundle, in the same order that onTransact writes them.
 */
package org.norsaza.android.resource;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub and proxy of IResourcesService, written like AIDL output.
 */
public abstract class ResourcesServiceStub extends Binder implements IResourcesService {

    static final String DESCRIPTOR = "org.norsaza.android.resource.IResourcesService";

    static final int TRANSACTION_getResourceBundle = IBinder.FIRST_CALL_TRANSACTION;

    public ResourcesServiceStub() {
        // Registering under DESCRIPTOR lets queryLocalInterface return this object, so
        // same-process callers skip the proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The local service itself, or a proxy for a remote one; null for a null binder.
     */
    public static IResourcesService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IResourcesService) {
            return (IResourcesService) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getResourceBundle: {
                // Checks the token written by the proxy; a caller using another descriptor fails
                // here before the service is invoked.
                data.enforceInterface(DESCRIPTOR);
                final Bundle result = getResourceBundle();
                reply.writeNoException();
                if (result != null) {
                    // Flag 1 means a bundle follows; flag 0 stands for null and is read back as
                    // null by the proxy.
                    reply.writeInt(1);
                    result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }
        // Codes other than these two get Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    private static final class Proxy implements IResourcesService {

        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public Bundle getResourceBundle() throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_getResourceBundle, data, reply, 0);
                // Rethrows an exception written by the service side; it must be read before the
                // flag.
                reply.readException();
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                // Both pooled parcels are recycled even when transact throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
