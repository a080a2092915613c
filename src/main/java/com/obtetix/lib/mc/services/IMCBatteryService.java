/*
 * Defines a three-call Binder interface to a service, with a Stub that receives calls and a
 * BatteryServiceProxy that sends them. A client wraps an IBinder with Stub.asInterface and gets
 * either the local object or a proxy. Each proxy call writes the interface token and its
 * arguments, transacts synchronously and rethrows any reported exception. On the receiving side,
 * onTransact matches the code, checks the token, unpacks the arguments in the same order and
 * invokes the abstract methods the service implements. Transaction codes and argument order must
 * stay identical on both sides.
 */
package com.obtetix.lib.mc.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.List;

public interface IMCBatteryService extends IInterface {

    void refresh() throws RemoteException;

    void registerCallback(final IMCBatteryServiceCallback mCallback) throws RemoteException;

    void updateAppsList(List<MCAppsListItem> list) throws RemoteException;

    abstract class Stub extends Binder implements IMCBatteryService{

        private static final String DESCRIPTOR = "com.obtetix.lib.mc.services.IMCBatteryService";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION (1), so registerCallback is 1, refresh is 2
         * and updateAppsList is 3; Stub and proxy share these constants and must agree on them.
         */
        static final int transactionRegisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int transactionRefresh = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int transactionUpdateAppsList= IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMCBatteryService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // queryLocalInterface returns the Stub itself when the binder lives in this process,
            // so calls skip parceling; otherwise a proxy forwards them across processes.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IMCBatteryService)
                return (IMCBatteryService) iface;
            else
                return new BatteryServiceProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case transactionRegisterCallback:
                    // enforceInterface rejects data whose token does not match DESCRIPTOR; a null
                    // binder becomes a null callback through asInterface.
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IMCBatteryServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // The no-exception marker is what lets the proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                case transactionRefresh:
                    data.enforceInterface(DESCRIPTOR);
                    refresh();
                    reply.writeNoException();
                    return true;
                case transactionUpdateAppsList:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds each item through MCAppsListItem.CREATOR, and
                    // a list written as null comes back null.
                    updateAppsList(data.createTypedArrayList(MCAppsListItem.CREATOR));
                    reply.writeNoException();
                    return true;
            }
            // Codes not matched above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class BatteryServiceProxy implements IMCBatteryService {

            private IBinder remote;

            BatteryServiceProxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(IMCBatteryServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flags 0 make the call block until onTransact finishes, and readException
                    // then rethrows anything the service reported.
                    remote.transact(transactionRegisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(transactionRefresh, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateAppsList(List<MCAppsListItem> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(list);
                    remote.transact(transactionUpdateAppsList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
