/*
 * Returns a list of UserRelationData search matches, or an ErrorMsg, across a Binder connection.
 * Unlike the paged callbacks, success carries only the list, with no has-more flag. Proxy packs
 * each call into a Parcel and blocks on transact, and the receiving Stub's onTransact unpacks it
 * and calls the onSuccess or onError implemented on that side. The descriptor, transaction codes
 * and field order must match between Proxy and Stub.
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

public interface ISearchUserFriendsCallback extends IInterface {

	void onSuccess(List<UserRelationData> users) throws RemoteException;

	void onError(ErrorMsg msg) throws RemoteException;

	public static abstract class Stub extends Binder implements ISearchUserFriendsCallback {
		/**
		 * Written first into each request and checked by enforceInterface; it also keys the local
		 * object that attachInterface registers.
		 */
		private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ISearchUserFriendsCallback";
		/**
		 * Transaction codes used by both Proxy and onTransact to pick the method.
		 */
		static final int TRANSACTION_onSuccess = 1;
		static final int TRANSACTION_onError = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Same-process callers get the Stub itself through queryLocalInterface and skip parceling;
		 * other callers get a Proxy over the binder. A null binder gives null.
		 */
		public static ISearchUserFriendsCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			android.os.IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if ((iface != null) && (iface instanceof ISearchUserFriendsCallback)) {
				return ((ISearchUserFriendsCallback) iface);
			}
			return new ISearchUserFriendsCallback.Stub.Proxy(binder);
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
			// Lets a Binder client ask for this interface's descriptor.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				data.enforceInterface(DESCRIPTOR);

				// The request holds only the typed list after the token, so nothing else is read
				// before dispatch.
				List<UserRelationData> users = data.createTypedArrayList(UserRelationData.CREATOR);
				this.onSuccess(users);
				reply.writeNoException();
				// The list is written back so the Proxy can refill the caller's list from the
				// reply.
				reply.writeTypedList(users);
				return true;
			case TRANSACTION_onError:
				data.enforceInterface(DESCRIPTOR);
				// Zero marks a null ErrorMsg; any other value means the ErrorMsg fields follow.
				if (data.readInt() != 0)
					error = ErrorMsg.CREATOR.createFromParcel(data);
				else
					error = null;
				this.onError(error);
				reply.writeNoException();
				if (error != null) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, used for objects written
					// into a reply.
					error.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		}

		private static class Proxy implements ISearchUserFriendsCallback {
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
			public void onSuccess(List<UserRelationData> users) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeTypedList(users);
					// Flags 0 make the call synchronous, so this thread waits until the Stub has
					// handled it and filled reply.
					this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
					// Rethrows an exception recorded on the remote side; after writeNoException it
					// returns normally.
					reply.readException();
					// Replaces the contents of users with the entries the Stub echoed back.
					reply.readTypedList(users, UserRelationData.CREATOR);
				} finally {
					// Both Parcels are recycled in finally so the pool gets them back even when
					// transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onError(ErrorMsg error) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Writes a marker and then an optional ErrorMsg, the layout onTransact reads
					// for this code.
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (error != null) {
						data.writeInt(1);
						error.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
					reply.readException();
					// The Stub writes 1 only for a non-null ErrorMsg, so error is non-null
					// here.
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
