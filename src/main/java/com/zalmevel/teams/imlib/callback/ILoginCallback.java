/*
 * Reports the result of a login across a Binder connection through one of three calls. onSuccess
 * carries an optional User and a token string, onFail an optional ErrorMsg plus an optional
 * BeForceLogoutObject, and onError only an optional ErrorMsg. Proxy flattens each call into a
 * Parcel and blocks on transact, and the receiving Stub's onTransact unpacks it and dispatches to
 * the implementation on that side. Every optional object travels behind its own int marker, and
 * both sides must keep the same order of markers and fields. After the call, the Stub echoes the
 * objects in the reply so the Proxy can read them back.
 */
package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

public interface ILoginCallback extends IInterface {

	public void onSuccess(User me, String token) throws RemoteException;

	public void onFail(ErrorMsg error, BeForceLogoutObject obj) throws RemoteException;

	public void onError(ErrorMsg error) throws RemoteException;

	public static abstract class Stub extends Binder implements ILoginCallback {

		/**
		 * Token that heads every request and that enforceInterface checks; attachInterface also
		 * registers the local Stub under it.
		 */
		private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ILoginCallback";

		/**
		 * Three codes shared by Proxy and onTransact; each must match on both sides or a call
		 * reaches the wrong method.
		 */
		static final int TRANSACTION_onSuccess = 1;
		static final int TRANSACTION_onFail = 2;
		static final int TRANSACTION_onError = 3;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Gives the same-process Stub directly when queryLocalInterface finds it, avoiding
		 * parceling; otherwise wraps the binder in a Proxy. A null binder gives null.
		 */
		public static ILoginCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			android.os.IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			if ((iface != null) && (iface instanceof ILoginCallback)) {
				return ((ILoginCallback) iface);
			}
			return new ILoginCallback.Stub.Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			User user = null;
			ErrorMsg nullError = null;
			ErrorMsg error;
			BeForceLogoutObject forceLogoutObject;
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				data.enforceInterface(DESCRIPTOR);
				// The marker comes before the User; 0 leaves user null and the token is still read
				// next.
				if (data.readInt() != 0)
					user = User.CREATOR.createFromParcel(data);
				else
					user = null;
				// The token is read only after the User, since the Proxy writes the marker, then
				// the User, then the string.
				this.onSuccess(user, data.readString());
				reply.writeNoException();
				if (user != null) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE for objects written into
					// a reply.
					user.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case TRANSACTION_onFail:
				data.enforceInterface(DESCRIPTOR);

				// Each of the two objects has its own marker. For a null error and a present
				// logout object, data holds the token, 0, 1, then the object's fields.
				if (data.readInt() != 0)
					error = ErrorMsg.CREATOR.createFromParcel(data);
				else{
					error = null;
				}
				if (data.readInt() != 0){
					forceLogoutObject = BeForceLogoutObject.CREATOR.createFromParcel(data);
				}
				else{
					forceLogoutObject = null;
				}
				onFail(error,forceLogoutObject);
				reply.writeNoException();
				// The reply repeats the request layout: a marker and the ErrorMsg, then a marker
				// and the BeForceLogoutObject, which the Proxy reads in that order.
				if (error != null) {
					reply.writeInt(1);
					error.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				if (forceLogoutObject != null) {
					reply.writeInt(1);
					forceLogoutObject.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			// Same layout as the onError case of the other callbacks: one marker, then an optional
			// ErrorMsg.
			case TRANSACTION_onError:
				data.enforceInterface(DESCRIPTOR);
				if (data.readInt() != 0)
					error = ErrorMsg.CREATOR.createFromParcel(data);
				else
					error = nullError;
				this.onError(error);
				reply.writeNoException();
				if (error != null) {
					reply.writeInt(1);
					error.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		}

		private static class Proxy implements ILoginCallback {
			private IBinder mRemote;

			Proxy(IBinder binder) {
				mRemote = binder;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			@Override
			public void onSuccess(User me, String token) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Layout sent: token, User marker, optional User fields, then the token
					// string.
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (me != null) {
						data.writeInt(1);
						me.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(token);
					// Flags 0 make this a blocking call that returns once the remote onTransact
					// has written reply.
					this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
					// Rethrows an exception recorded on the remote side; after writeNoException it
					// returns normally.
					reply.readException();
					if (reply.readInt() != 0) {
						// The Stub writes a nonzero marker only when it received a User, which
						// happens only when me was non-null here.
						me.readFromParcel(reply);
					}
				} finally {
					// Both pooled Parcels are released in finally, whether or not the call throws.
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void onFail(ErrorMsg error,BeForceLogoutObject object) throws RemoteException {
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
					if(object != null){
						data.writeInt(1);
						object.writeToParcel(data, 0);
					}else{
						data.writeInt(0);
					}
					// The two markers and objects are written in the order onTransact reads them:
					// error first, then the logout object.
					mRemote.transact(Stub.TRANSACTION_onFail, data, reply, 0);
					reply.readException();
					// The reply markers follow the same order, so the first int belongs to the
					// error and the second to the logout object.
					if (reply.readInt() != 0) {
						error.readFromParcel(reply);
					}
					if (reply.readInt() != 0) {
						object.readFromParcel(reply);
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onError(ErrorMsg error) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Sends one marker and an optional ErrorMsg, the same layout the Stub's
					// onError case reads.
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
