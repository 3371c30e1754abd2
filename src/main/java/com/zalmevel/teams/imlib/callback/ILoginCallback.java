package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

/**
 * Login outcome callback. It has three calls: success with a User and token, failure with an
 * optional BeForceLogoutObject, and error.
 */
public interface ILoginCallback extends IInterface {

	public void onSuccess(User me, String token) throws RemoteException;

	public void onFail(ErrorMsg error, BeForceLogoutObject obj) throws RemoteException;

	public void onError(ErrorMsg error) throws RemoteException;

	public static abstract class Stub extends Binder implements ILoginCallback {

		private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ILoginCallback";

		/**
		 * Shared by Stub and Proxy. Renumbering one side alone makes onFail and onError land in
		 * each other's cases.
		 */
		static final int TRANSACTION_onSuccess = 1;
		static final int TRANSACTION_onFail = 2;
		static final int TRANSACTION_onError = 3;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ILoginCallback asInterface(IBinder paramIBinder) {
			if (paramIBinder == null) {
				return null;
			}
			android.os.IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null) && (localIInterface instanceof ILoginCallback)) {
				return ((ILoginCallback) localIInterface);
			}
			return new ILoginCallback.Stub.Proxy(paramIBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
			User localUser = null;
			ErrorMsg localErrorMsg2 = null;
			ErrorMsg localErrorMsg1;
			BeForceLogoutObject localBeForceLogoutObject;
			switch (paramInt1) {
			default:
				return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
			case INTERFACE_TRANSACTION:
				paramParcel2.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				paramParcel1.enforceInterface(DESCRIPTOR);
				// The User has its own presence flag. The token string follows right after it, so
				// it is read only once the User is built.
				if (paramParcel1.readInt() != 0)
					localUser = User.CREATOR.createFromParcel(paramParcel1);
				else
					localUser = null;
				// Only the User is echoed in the reply. The token goes one way.
				this.onSuccess(localUser, paramParcel1.readString());
				paramParcel2.writeNoException();
				if (localUser != null) {
					paramParcel2.writeInt(1);
					localUser.writeToParcel(paramParcel2, 1);
				} else {
					paramParcel2.writeInt(0);
				}
				return true;
			case TRANSACTION_onFail:
				paramParcel1.enforceInterface(DESCRIPTOR);

				// onFail carries two nullable parcelables, each preceded by its own 0/1 flag,
				// error first and then object. The reply repeats both flags in that order.
				if (paramParcel1.readInt() != 0)
					localErrorMsg1 = ErrorMsg.CREATOR.createFromParcel(paramParcel1);
				else{
					localErrorMsg1 = null;
				}
				if (paramParcel1.readInt() != 0){
					localBeForceLogoutObject = BeForceLogoutObject.CREATOR.createFromParcel(paramParcel1);
				}
				else{
					localBeForceLogoutObject = null;
				}
				onFail(localErrorMsg1,localBeForceLogoutObject);
				paramParcel2.writeNoException();
				if (localErrorMsg1 != null) {
					paramParcel2.writeInt(1);
					localErrorMsg1.writeToParcel(paramParcel2, 1);
				} else {
					paramParcel2.writeInt(0);
				}
				// Proxy.onFail reads this second flag after the first one, so these two blocks
				// must not swap.
				if (localBeForceLogoutObject != null) {
					paramParcel2.writeInt(1);
					localBeForceLogoutObject.writeToParcel(paramParcel2, 1);
				} else {
					paramParcel2.writeInt(0);
				}
				return true;
			case TRANSACTION_onError:
				paramParcel1.enforceInterface(DESCRIPTOR);
				// A 0 flag delivers null to onError and echoes 0 in the reply.
				if (paramParcel1.readInt() != 0)
					localErrorMsg1 = ErrorMsg.CREATOR.createFromParcel(paramParcel1);
				else
					localErrorMsg1 = localErrorMsg2;
				this.onError(localErrorMsg1);
				paramParcel2.writeNoException();
				if (localErrorMsg1 != null) {
					paramParcel2.writeInt(1);
					localErrorMsg1.writeToParcel(paramParcel2, 1);
				} else {
					paramParcel2.writeInt(0);
				}
				return true;
			}
		}

		private static class Proxy implements ILoginCallback {
			private IBinder mRemote;

			Proxy(IBinder paramIBinder) {
				mRemote = paramIBinder;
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
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(Stub.DESCRIPTOR);
					// The write order here (User flag, User, token) is the order the Stub reads.
					if (me != null) {
						localParcel1.writeInt(1);
						me.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					localParcel1.writeString(token);
					// Flag 0 blocks until the remote onSuccess returns. Remote exceptions surface
					// through readException.
					this.mRemote.transact(Stub.TRANSACTION_onSuccess, localParcel1, localParcel2, 0);
					localParcel2.readException();
					// The Stub writes 1 only when the User it received was non-null, so me is
					// never null when readFromParcel runs.
					if (localParcel2.readInt() != 0) {
						me.readFromParcel(localParcel2);
					}
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}

			}

			@Override
			public void onFail(ErrorMsg error,BeForceLogoutObject object) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(Stub.DESCRIPTOR);
					if (error != null) {
						localParcel1.writeInt(1);
						error.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					if(object != null){
						localParcel1.writeInt(1);
						object.writeToParcel(localParcel1, 0);
					}else{
						localParcel1.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onFail, localParcel1, localParcel2, 0);
					localParcel2.readException();
					// Each reply flag mirrors the argument that was sent, so error and object are
					// read into only when they were passed non-null.
					if (localParcel2.readInt() != 0) {
						error.readFromParcel(localParcel2);
					}
					if (localParcel2.readInt() != 0) {
						object.readFromParcel(localParcel2);
					}
				} finally {
					// The parcels are recycled in finally so they return to the pool even when
					// transact or readException throws.
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void onError(ErrorMsg error) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(Stub.DESCRIPTOR);
					if (error != null) {
						localParcel1.writeInt(1);
						error.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onError, localParcel1, localParcel2, 0);
					localParcel2.readException();
					if (localParcel2.readInt() != 0) {
						error.readFromParcel(localParcel2);
					}
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}
	}
}
