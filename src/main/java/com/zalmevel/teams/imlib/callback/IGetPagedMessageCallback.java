/*
 * Delivers a page of Message objects with a flag for whether more pages exist, or else an
 * ErrorMsg, from one side of a Binder connection to the other. A caller in another process goes
 * through Proxy, which packs the arguments into a Parcel and makes a blocking transact call. The
 * receiving Stub's onTransact unpacks that Parcel and runs the onSuccess or onError that the
 * receiving side implements. Both sides share the descriptor and transaction codes, and must write
 * and read fields in the same order.
 */
package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;

import java.util.List;

public interface IGetPagedMessageCallback extends IInterface {


	void onSuccess(List<Message> list, boolean hasMore) throws RemoteException;

	void onError(ErrorMsg msg) throws RemoteException;

	public static abstract class Stub extends Binder implements IGetPagedMessageCallback {

		/**
		 * Written as the interface token at the head of every request and checked by
		 * enforceInterface on arrival; attachInterface also registers the local object under this
		 * key.
		 */
		private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetPagedMessageCallback";

		/**
		 * Shared by Proxy and onTransact, so a call is dispatched to the matching method only
		 * while both sides use the same numbers.
		 */
		static final int TRANSACTION_onSuccess = 1;
		static final int TRANSACTION_onError = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * When the binder lives in this process, queryLocalInterface returns the Stub itself and
		 * calls skip parceling; otherwise the binder is wrapped in a Proxy. A null binder gives
		 * null.
		 */
		public static IGetPagedMessageCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			android.os.IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if ((iface != null) && (iface instanceof IGetPagedMessageCallback)) {
				return ((IGetPagedMessageCallback) iface);
			}
			return new IGetPagedMessageCallback.Stub.Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			ErrorMsg error;
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				// Throws SecurityException if the request's leading token is not this descriptor.
				data.enforceInterface(DESCRIPTOR);

				List<Message> list = data.createTypedArrayList(Message.CREATOR);
				// hasMore follows the list as an int, 0 for false and anything else for true, in
				// the order the Proxy writes them.
				boolean hasMore = data.readInt() != 0;
				this.onSuccess(list, hasMore);
				reply.writeNoException();
				// The list goes back in the reply so the Proxy can refill the caller's list from
				// it.
				reply.writeTypedList(list);
				return true;
			case TRANSACTION_onError:
				data.enforceInterface(DESCRIPTOR);
				// An int marker comes before the optional ErrorMsg: 0 means null, otherwise an
				// ErrorMsg body follows.
				if (data.readInt() != 0)
					error = ErrorMsg.CREATOR.createFromParcel(data);
				else
					error = null;
				this.onError(error);
				reply.writeNoException();
				if (error != null) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as
					// part of a reply.
					error.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		}

		private static class Proxy implements IGetPagedMessageCallback {

			private IBinder mRemote;

			Proxy(IBinder binder) {
				this.mRemote = binder;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			@Override
			public void onSuccess(List<Message> list, boolean hasMore) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeTypedList(list);
					data.writeInt(hasMore == true ? 1 : 0);
					// Flags 0 make the call synchronous, so this thread waits until the remote
					// onTransact has filled reply.
					this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
					// Rethrows an exception recorded on the remote side; after writeNoException it
					// returns normally.
					reply.readException();
					// The caller's list is overwritten with the entries the Stub wrote back.
					reply.readTypedList(list, Message.CREATOR);
				} finally {
					// Both Parcels are returned to the pool in finally, even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onError(ErrorMsg error) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (error != null) {
						data.writeInt(1);
						error.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
					reply.readException();
					if (reply.readInt() != 0) {
						error.readFromParcel(reply);
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
