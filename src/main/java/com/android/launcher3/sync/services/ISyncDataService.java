/*
 * Defines a two-method Binder interface that asks another process whether syncing is on and how
 * many items it holds. A caller passes a service's IBinder to Stub.asInterface. That returns the
 * local object when caller and service share a process, and otherwise wraps the binder in Proxy.
 * Proxy writes the descriptor token, sends a numbered transaction and reads the reply.
 * Stub.onTransact checks the token, calls the concrete method, and writes an exception marker
 * followed by the result. Both sides must agree on the transaction codes and on sending a boolean
 * as an int.
 */
package com.android.launcher3.sync.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISyncDataService extends IInterface {
	boolean isSyncing() throws RemoteException;

	int getItemCount() throws RemoteException;

	abstract class Stub extends Binder implements ISyncDataService {
		private static final String DESCRIPTOR = "com.android.launcher3.sync.services.ISyncDataService";
		/**
		 * These codes must match between Proxy and Stub. If one side changes alone, onTransact
		 * passes the call to the superclass handler instead of the method.
		 */
		static final int TRANSACTION_isSyncing = 1;
		static final int TRANSACTION_getItemCount = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISyncDataService asInterface(IBinder obj) {
			if (null == obj) return null;

			IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
			if ((null != iInterface) && (iInterface instanceof ISyncDataService))
				return (ISyncDataService) iInterface;

			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's descriptor query without enforcing a token, so callers
				// can learn the interface name.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_isSyncing: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = isSyncing();
					reply.writeNoException();
					// The boolean travels as 1 or 0; Proxy reads any non-zero value as true.
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_getItemCount: {
					data.enforceInterface(DESCRIPTOR);
					int _result = getItemCount();
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		static class Proxy implements ISyncDataService {
			private IBinder remote;

			Proxy(IBinder remote) {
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
			public boolean isSyncing() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_isSyncing, data, reply, 0);
					// Rethrows any exception the service side recorded before the result is read.
					reply.readException();
					_result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public int getItemCount() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getItemCount, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
