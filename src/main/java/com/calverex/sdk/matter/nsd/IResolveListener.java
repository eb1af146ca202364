/*
 * Carries resolve results from the resolve service back to the client as Binder calls. Across
 * processes the service holds a Proxy built from the listener binder it received, while the
 * client's Stub implementation receives the calls. Both methods are one-way: the Proxy sends with
 * FLAG_ONEWAY and no reply parcel, so it does not wait for the listener and no exception comes
 * back, which is why the stub writes nothing into the reply.
 */
package com.calverex.sdk.matter.nsd;

import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the NSD resolve service (written in the form AIDL generates; one-way calls).
 */
public interface IResolveListener extends IInterface {
    void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) throws RemoteException;

    void onServiceResolved(NsdServiceInfo serviceInfo) throws RemoteException;

    abstract class Stub extends Binder implements IResolveListener {
        private static final String DESCRIPTOR = "com.calverex.sdk.matter.nsd.IResolveListener";
        static final int TRANSACTION_onResolveFailed = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onServiceResolved = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResolveListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Returns the listener itself in its own process, otherwise a Proxy over the binder.
            return local instanceof IResolveListener ? (IResolveListener) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResolveFailed:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the info into a local first, because the error code was written after
                    // it and must be read after it.
                    NsdServiceInfo failed = data.readInt() != 0 ? NsdServiceInfo.CREATOR.createFromParcel(data) : null;
                    onResolveFailed(failed, data.readInt());
                    return true;
                case TRANSACTION_onServiceResolved:
                    data.enforceInterface(DESCRIPTOR);
                    onServiceResolved(data.readInt() != 0 ? NsdServiceInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResolveListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by both calls: an interface token, the presence flag and info, then the error
             * code only when one is given, so the parcel for onServiceResolved ends after the
             * info.
             */
            private void send(int code, NsdServiceInfo info, Integer errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (errorCode != null) {
                        data.writeInt(errorCode);
                    }
                    // A one-way call takes no reply parcel, so only the data parcel needs
                    // recycling.
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) throws RemoteException {
                // The int is boxed so that send can tell a failure, which carries a code, from a
                // success, which does not.
                send(TRANSACTION_onResolveFailed, serviceInfo, errorCode);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) throws RemoteException {
                send(TRANSACTION_onServiceResolved, serviceInfo, null);
            }
        }
    }
}
