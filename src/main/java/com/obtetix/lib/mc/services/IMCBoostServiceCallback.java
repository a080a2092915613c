/*
 * Defines the Binder interface a service uses to push events to a registered client: start and
 * stop notices, a changed item with its new and old index, a full item list, two usage totals and
 * a long level. BoostCallbackProxy, obtained on the sending side through Stub.asInterface, turns
 * each call into a one-way transaction, and the client extends Stub to receive the same values in
 * onTransact. Calls never wait for the client, and because the call handlers write nothing to
 * reply, exceptions in the client's handlers are not reported to the sender. The write order in
 * each proxy method and the read order in onTransact must stay identical.
 */
package com.obtetix.lib.mc.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.List;

public interface IMCBoostServiceCallback extends IInterface {

    void onStarted() throws RemoteException;

    void onItemChanged(int index, int oldIndex, MCAppsListItem mcItem) throws RemoteException;

    void onAppsUpdated(List<MCAppsListItem> lstMemteItem) throws RemoteException;

    void onStopped() throws RemoteException;

    void onUsageUpdated(long totalApps, long potentialGain) throws RemoteException;

    void onLevelChanged(long currentLevel) throws RemoteException;

    abstract class Stub extends Binder implements IMCBoostServiceCallback {

        private static final String DESCRIPTOR = "com.obtetix.lib.mc.services.IMCBoostServiceCallback";

        static final int transactionOnStarted = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int transactionOnItemChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int transactionOnAppsUpdated = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int transactionOnStopped = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int transactionOnUsageUpdated = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * This level is carried as a long and read with readLong, while the battery callback sends
         * its level as an int, so the two interfaces' level calls are not interchangeable.
         */
        static final int transactionOnLevelChanged = IBinder.FIRST_CALL_TRANSACTION + 5;

	    public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out, an in-process binder yields the Stub, and any other binder gets
         * a BoostCallbackProxy.
         */
        public static IMCBoostServiceCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IMCBoostServiceCallback)
                return (IMCBoostServiceCallback) iface;
            else
                return new BoostCallbackProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Replies with the descriptor so the framework can identify this interface.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;}
                case transactionOnStarted:{
                    data.enforceInterface(DESCRIPTOR);
                    onStarted();
                    return true;}
                case transactionOnItemChanged:{
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read left to right: index, oldIndex, then a presence flag.
                    // Only a nonzero flag makes CREATOR read the item fields that follow; for
                    // example, 0, 2, 1 plus item data yield onItemChanged(0, 2, item).
                    onItemChanged(data.readInt(), data.readInt(), data.readInt() != 0?MCAppsListItem.CREATOR.createFromParcel(data):null);
                    return true;}
                case transactionOnAppsUpdated:{
                    data.enforceInterface(DESCRIPTOR);
                    // A list written as null comes back as null, and an empty list comes back as
                    // an empty ArrayList.
                    onAppsUpdated(data.createTypedArrayList(MCAppsListItem.CREATOR));
                    return true;}
                case transactionOnStopped:{
                    data.enforceInterface(DESCRIPTOR);
                    onStopped();
                    return true;                    
                }
                case transactionOnUsageUpdated:{
                    data.enforceInterface(DESCRIPTOR);
                    // Reads totalApps then potentialGain, both longs, in the proxy's write order.
                    onUsageUpdated(data.readLong(),data.readLong());
                    return true;                    
                }

		        case transactionOnLevelChanged:{
                    data.enforceInterface(DESCRIPTOR);
                    // Read as a long to match writeLong in the proxy; reading an int here would
                    // misread the value.
                    onLevelChanged(data.readLong());
                    return true;
                }

            }
            // Unmatched codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
            
        }

        static class BoostCallbackProxy implements IMCBoostServiceCallback {

            private IBinder remote;

            BoostCallbackProxy(IBinder remote) {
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
            public void onStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply parcel means transact returns without waiting
                    // for the client and never reports the client's outcome.
                    remote.transact(transactionOnStarted, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onItemChanged(int index, int oldIndex, MCAppsListItem mcItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(oldIndex);
                    // The 1 or 0 marker lets onTransact pass null for a missing item instead of
                    // reading item fields that were never written.
                    if(mcItem!=null){
                        data.writeInt(1);
                        // The item writes its fields and bitmap in its own order, which
                        // MCAppsListItem's Parcel constructor reads back.
                        mcItem.writeToParcel(data,0);
                    }
                    else{
                        data.writeInt(0);
                    }
                    remote.transact(transactionOnItemChanged, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onAppsUpdated(List<MCAppsListItem> lstMemteItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the count followed by each item; onTransact shows how null and empty
                    // lists come back.
                    data.writeTypedList(lstMemteItem);
                    remote.transact(transactionOnAppsUpdated, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onStopped() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(transactionOnStopped, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onUsageUpdated(long totalApps, long potentialGain) throws RemoteException {
                Parcel data=Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(totalApps);
                    data.writeLong(potentialGain);
                    // One-way like every method in this proxy, with the two longs read back in the
                    // same order.
                    remote.transact(transactionOnUsageUpdated,data, null,FLAG_ONEWAY);
                }finally{
                    data.recycle();
                }
                
                
            }

            @Override
            public void onLevelChanged(long currentLevel) throws RemoteException {
                Parcel data=Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a long to match readLong in onTransact.
                    data.writeLong(currentLevel);
                    remote.transact(transactionOnLevelChanged,data, null,FLAG_ONEWAY);
                }finally{
                    data.recycle();
                }
            }
        }
    }
}
