/*
 * Sends a page of UserRelationData friend entries with a has-more flag, or an ErrorMsg, across a
 * Binder connection. A remote caller uses Proxy, which writes the arguments into a Parcel and
 * blocks on transact. The receiving Stub decodes them in onTransact and calls the onSuccess or
 * onError implemented on that side. Proxy and Stub must agree on the descriptor, the two
 * transaction codes and the field order, which for onSuccess is the list first and then the flag.
 */
package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.UserRelationData;

import java.util.List;

public interface IGetUserFriendsCallback extends IInterface {

	void onSuccess(List<UserRelationData> users, boolean hasMore) throws RemoteException;

	void onError(ErrorMsg msg) throws RemoteException;

	public static abstract class Stub extends Binder implements IGetUserFriendsCallback {
		/**
		 * Each request begins with this token, and onTransact rejects requests whose token
		 * differs; it also keys the local interface registered by attachInterface.
		 */
		private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetUserFriendsCallback";
		/**
		 * Codes used by both Proxy and onTransact to pick the method; they must stay equal on both
		 * sides.
		 */
		static final int TRANSACTION_onSuccess = 1;
		static final int TRANSACTION_onError = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local Stub directly when the binder was created in this process, else a
		 * Proxy that forwards each call through transact; null in gives null out.
		 */
		public static IGetUserFriendsCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			android.os.IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if ((iface != null) && (iface instanceof IGetUserFriendsCallback)) {
				return ((IGetUserFriendsCallback) iface);
			}
			return new IGetUserFriendsCallback.Stub.Proxy(binder);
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
			// Answers a descriptor query from any Binder client with this interface's name.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				data.enforceInterface(DESCRIPTOR);

				List<UserRelationData> list = data.createTypedArrayList(UserRelationData.CREATOR);
				// Read after the list because the Proxy writes the list first; a nonzero int means
				// true.
				boolean hasMore = data.readInt() != 0;
				this.onSuccess(list, hasMore);
				reply.writeNoException();
				// Echoes the list in the reply, which the Proxy reads back into the caller's list.
				reply.writeTypedList(list);
				return true;
			case TRANSACTION_onError:
				data.enforceInterface(DESCRIPTOR);
				// Zero means no ErrorMsg was sent; a nonzero marker means its fields come next.
				if (data.readInt() != 0)
					error = ErrorMsg.CREATOR.createFromParcel(data);
				else
					error = null;
				this.onError(error);
				reply.writeNoException();
				if (error != null) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE for an object written
					// into a reply.
					error.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		}

		private static class Proxy implements IGetUserFriendsCallback {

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
			public void onSuccess(List<UserRelationData> users, boolean hasMore) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeTypedList(users);
					// true is sent as 1 and false as 0, which the Stub turns back into a boolean
					// with != 0.
					data.writeInt(hasMore == true ? 1 : 0);
					// Flags 0 mean the call blocks until the other side has handled it and filled
					// reply.
					this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
					reply.readException();
					// Refills users from the reply, so the caller's list reflects what the
					// receiving side wrote back.
					reply.readTypedList(users, UserRelationData.CREATOR);
				} finally {
					// Recycled in finally so both pooled Parcels go back even when the call
					// throws.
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
