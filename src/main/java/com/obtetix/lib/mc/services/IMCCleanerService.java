/*
 * Defines a binder interface for starting, cancelling and resetting a clean and for reading back
 * the cleaned size, with a Stub that servers extend and a proxy that callers get. A caller turns
 * an IBinder into the interface through Stub.asInterface. In the same process that yields the Stub
 * itself; otherwise it yields a CleanerServiceProxy that writes the descriptor token and any
 * arguments into a Parcel and calls transact. On the receiving side, onTransact checks the token,
 * dispatches on the transaction code to the matching abstract method and writes a reply. The proxy
 * and the Stub share the transaction codes and DESCRIPTOR, so both sides must change together.
 */
package com.obtetix.lib.mc.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMCCleanerService extends IInterface {
    void startClean() throws RemoteException;

    void cancelClean() throws RemoteException;

    long getCleanedSize() throws RemoteException;

    void reset() throws RemoteException;

    void registerCallback(IMCCleanerServiceCallback ms) throws RemoteException;

    abstract class Stub extends Binder implements IMCCleanerService {
        /**
         * Each code identifies one method on the wire. The proxy sends the same constant that
         * onTransact switches on, so renumbering one side alone would route calls to the wrong
         * method.
         */
        static final int TRANSACTION_startClean = 1;
        static final int TRANSACTION_cancelClean = 2;
        static final int TRANSACTION_getCleanedSize = 3;
        static final int TRANSACTION_reset = 4;
        static final int TRANSACTION_registerCallback = 5;
        /**
         * This token is written first into every request and checked by enforceInterface. It is
         * also the key for the local lookup in asInterface.
         */
        private static final String DESCRIPTOR = "com.obtetix.lib.mc.services.IMCCleanerService";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
            // return it, which is how asInterface avoids a proxy for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local implementation when the binder lives in
         * this process. Otherwise it returns a new proxy that marshals every call across
         * processes.
         */
        public static IMCCleanerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMCCleanerService) {
                return (IMCCleanerService) iin;
            }
            return new CleanerServiceProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR instead of dispatching
                // to a method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startClean: {
                    // enforceInterface throws if the request was written with a different
                    // interface token, so a mismatched caller never reaches startClean.
                    data.enforceInterface(DESCRIPTOR);
                    this.startClean();
                    // Writing the no-exception header first is what lets the proxy's readException
                    // return normally before it reads any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelClean: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelClean();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCleanedSize: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getCleanedSize();
                    reply.writeNoException();
                    // The result goes after the exception header, in the same order in which the
                    // proxy reads it back.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IMCCleanerServiceCallback _arg0;
                    // The callback arrives as a binder. asInterface turns a null one into null and
                    // a remote one into a callback proxy, so registerCallback may receive null.
                    _arg0 = IMCCleanerServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside this set fall through to Binder's default handling, which reports them
            // as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class CleanerServiceProxy implements IMCCleanerService {
            /**
             * Binder of the remote Stub; every call is sent through it, and asBinder returns it
             * unchanged.
             */
            private IBinder mRemote;

            CleanerServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startClean() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startClean, _data, _reply, 0);
                    // readException rethrows an exception that the remote side recorded in the
                    // reply, so a failure in the service surfaces here as an exception.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, so a
                    // RemoteException from transact does not leak them.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelClean() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancelClean, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getCleanedSize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCleanedSize, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the reply begins with the exception
                    // header and the long follows it.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IMCCleanerServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into a null argument.
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
