/*
 * Defines a five-call Binder interface to a service: setting a flag, registering a callback,
 * passing an item list, and two boolean queries. Stub.asInterface hands back the local Stub or a
 * BoostServiceProxy. Each proxy call writes the token and arguments, transacts and waits, then
 * reads the exception marker and, for the queries, one int result. On the service side, onTransact
 * unpacks the same values in the same order and calls the abstract methods, so codes and argument
 * order must match on both ends.
 */
package com.obtetix.lib.mc.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.List;

public interface IMCBoostService extends IInterface {


	public void setBoostEnabled(boolean enabled) throws RemoteException;

	public void registerCallback(final IMCBoostServiceCallback mCallback) throws RemoteException;

	public void updateAppsList(List<MCAppsListItem> list) throws RemoteException;

	public boolean isBoostEnabled() throws RemoteException;

	public boolean isBoosting() throws RemoteException;

	abstract class Stub extends Binder implements IMCBoostService {

        private static final String DESCRIPTOR = "com.obtetix.lib.mc.services.IMCBoostService";

		/**
		 * Once FIRST_CALL_TRANSACTION (1) is added, the codes run from 1 to 5; Stub and proxy
		 * share them.
		 */
		static final int transactionSetBoostEnabled = (IBinder.FIRST_CALL_TRANSACTION + 0);

		static final int transactionRegisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

		static final int transactionUpdateAppsList= IBinder.FIRST_CALL_TRANSACTION + 2;

		static final int transactionIsBoostEnabled= IBinder.FIRST_CALL_TRANSACTION + 3;

		static final int transactionIsBoosting= IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IMCBoostService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IMCBoostService)
				return (IMCBoostService) iface;
			else
				return new BoostServiceProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case transactionSetBoostEnabled:
				data.enforceInterface(DESCRIPTOR);
				// Booleans travel as ints: the proxy sends 1 or 0, and any nonzero value reads as
				// true.
				setBoostEnabled(data.readInt()!=0);
				reply.writeNoException();
				return true;
			case transactionRegisterCallback:
				data.enforceInterface(DESCRIPTOR);
				// The strong binder is wrapped by IMCBoostServiceCallback.Stub.asInterface. The
				// service gets a BoostCallbackProxy for a binder from another process or the
				// object itself within the same process, and a null binder passes null.
				registerCallback(IMCBoostServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case transactionUpdateAppsList:
				data.enforceInterface(DESCRIPTOR);
				updateAppsList(data.createTypedArrayList(MCAppsListItem.CREATOR));
				reply.writeNoException();
				return true;
			case transactionIsBoostEnabled:
				data.enforceInterface(DESCRIPTOR);
				// The no-exception marker must come before the result int, because the proxy calls
				// readException before readInt; for example, true is sent as the marker followed
				// by 1.
				boolean boostEnabled = this.isBoostEnabled();
				reply.writeNoException();
				reply.writeInt(boostEnabled?1:0);
				return true;
			case transactionIsBoosting:
				data.enforceInterface(DESCRIPTOR);
				// Uses the same reply layout as isBoostEnabled: the marker, then 1 or 0.
				boolean boosting = this.isBoosting();
				reply.writeNoException();
				reply.writeInt(boosting?1:0);
				return true;
			}
			// Codes not listed here go to Binder's default onTransact.
			return super.onTransact(code, data, reply, flags);
		}

		static class BoostServiceProxy implements IMCBoostService {

			private IBinder remote;

			BoostServiceProxy(IBinder remote){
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
			public void setBoostEnabled(boolean enabled) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(enabled?1:0);
					// Flags 0 block until the service returns, so setBoostEnabled has run by the
					// time this method ends unless an exception is rethrown.
					remote.transact(transactionSetBoostEnabled, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(IMCBoostServiceCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                // A null callback is sent as a null binder.
	                _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
	                remote.transact(transactionRegisterCallback, _data, _reply, 0);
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

			@Override
			public boolean isBoostEnabled() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				// leave is assigned only inside try; if transact or readException throws, the
				// exception propagates after the parcels are recycled and the return is never
				// reached.
				boolean leave;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(transactionIsBoostEnabled, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int reads as true; the service writes 1 or 0.
					leave=_reply.readInt()!=0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return leave;
			}

			@Override
			public boolean isBoosting() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean leave;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(transactionIsBoosting, _data, _reply, 0);
					_reply.readException();
					leave=_reply.readInt()!=0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return leave;
			}
		}

	}

}
