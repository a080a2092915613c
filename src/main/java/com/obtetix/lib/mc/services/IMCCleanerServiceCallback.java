/*
 * Defines the one-way binder interface through which a cleaner reports back to its client: start,
 * each cleaned app, the loaded app list, size updates, a result flag and finish. The proxy writes
 * the descriptor token and arguments into a Parcel and sends every call with FLAG_ONEWAY and a
 * null reply, so callers never wait for the receiver and never see its exceptions. The Stub's
 * onTransact reads the arguments back in the exact order the proxy wrote them, calls the abstract
 * method and writes nothing in reply. A client passes its Stub to
 * IMCCleanerService.registerCallback, whose service side rebuilds it here through asInterface.
 */
package com.obtetix.lib.mc.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.List;

public interface IMCCleanerServiceCallback extends IInterface {

    void onStart() throws RemoteException;

    void onAppCleaned(int index, int total, MCAppsListItem item) throws RemoteException;

    void onAppsLoaded(List<MCAppsListItem> items) throws RemoteException;

    void onFinish() throws RemoteException;

    void onSizeUpdate(long freedKb, long total) throws RemoteException;

    void onResult(boolean isProUser) throws RemoteException;

    abstract class Stub extends Binder implements IMCCleanerServiceCallback {
        private static final String DESCRIPTOR = "com.obtetix.lib.mc.services.IMCCleanerServiceCallback";
        /**
         * These codes must match between the proxy's transact calls and the switch in onTransact;
         * each one maps to exactly one callback method.
         */
        static final int TRANSACTION_onStart = 1;
        static final int TRANSACTION_onAppCleaned = 2;
        static final int TRANSACTION_onAppsLoaded = 3;
        static final int TRANSACTION_onFinish = 4;
        static final int TRANSACTION_onSizeUpdate = 5;
        static final int TRANSACTION_onResult = 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as on the service side: null stays null, an in-process binder yields its own
         * Stub, and anything else is wrapped in a proxy.
         */
        public static IMCCleanerServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMCCleanerServiceCallback) {
                return (IMCCleanerServiceCallback) iin;
            }
            return new CleanerServiceCallbackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStart:
                    data.enforceInterface(DESCRIPTOR);
                    // No reply is written, because the proxy sends this as a one-way call with a
                    // null reply parcel.
                    this.onStart();
                    return true;
                case TRANSACTION_onAppCleaned:
                    data.enforceInterface(DESCRIPTOR);
                    // The first int written by the proxy becomes index and the second becomes
                    // total, whatever names the sender used for them.
                    int index = data.readInt();
                    int total = data.readInt();
                    MCAppsListItem app;
                    // A leading int flags whether a parcelable follows: nonzero means an item was
                    // written, and zero means the sender passed null. For example, the stream 3,
                    // 10, 0 yields index 3, total 10 and a null item.
                    if (0 != data.readInt()) {
                        app = MCAppsListItem.CREATOR.createFromParcel(data);
                    } else {
                        app = null;
                    }
                    this.onAppCleaned(index, total, app);
                    return true;
                case TRANSACTION_onAppsLoaded:
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the list from the typed-list encoding the proxy wrote; a null list
                    // sent by the proxy comes back as null.
                    this.onAppsLoaded(data.createTypedArrayList(MCAppsListItem.CREATOR));
                    return true;
                case TRANSACTION_onFinish:
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinish();
                    return true;
                case TRANSACTION_onSizeUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first long read becomes
                    // freedKb and the second becomes total, matching the proxy's write order.
                    this.onSizeUpdate(data.readLong(), data.readLong());
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as an int, 1 for true and 0 for false, and any nonzero value
                    // reads back as true.
                    this.onResult(0 != data.readInt());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class CleanerServiceCallbackProxy implements IMCCleanerServiceCallback {
            /**
             * Binder of the receiving Stub; every callback is sent through it.
             */
            private IBinder mRemote;

            CleanerServiceCallbackProxy(IBinder remote) {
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
            public void onStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver. That is
                    // why no reply parcel is obtained and nothing is read back.
                    mRemote.transact(Stub.TRANSACTION_onStart, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAppCleaned(int freed, int size, MCAppsListItem item) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(freed);
                    _data.writeInt(size);
                    // The presence flag is written before the item so the Stub can tell null from
                    // a real item. For null, the zero flag is the only thing sent.
                    if (item != null) {
                        _data.writeInt(1);
                        // Flags 0 asks the item's own writeToParcel for its plain encoding, with
                        // no return-value mode.
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onAppCleaned, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAppsLoaded(List<MCAppsListItem> items) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList encodes the element count followed by each element, and the
                    // Stub decodes it with createTypedArrayList and the item's CREATOR.
                    _data.writeTypedList(items);
                    mRemote.transact(Stub.TRANSACTION_onAppsLoaded, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onFinish, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSizeUpdate(long size, long index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in parameter order, so size reaches the Stub's first argument and
                    // index reaches its second.
                    _data.writeLong(size);
                    _data.writeLong(index);
                    mRemote.transact(Stub.TRANSACTION_onSizeUpdate, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onResult(boolean isProUser) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the flag as 1 or 0 to match the Stub's nonzero check.
                    _data.writeInt(isProUser ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
