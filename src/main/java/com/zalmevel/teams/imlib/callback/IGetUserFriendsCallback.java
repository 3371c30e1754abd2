package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.UserRelationData;

import java.util.List;

/**
 * Binder callback that carries a list of UserRelationData and a hasMore flag.
 */
public interface IGetUserFriendsCallback extends IInterface {

	void onSuccess(List<UserRelationData> users, boolean hasMore) throws RemoteException;

	void onError(ErrorMsg msg) throws RemoteException;

	public static abstract class Stub extends Binder implements IGetUserFriendsCallback {
		private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetUserFriendsCallback";
		/**
		 * Both ends have to agree on these codes. onTransact dispatches on them and the Proxy
		 * sends them.
		 */
		static final int TRANSACTION_onSuccess = 1;
		static final int TRANSACTION_onError = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IGetUserFriendsCallback asInterface(IBinder paramIBinder) {
			if (paramIBinder == null) {
				return null;
			}
			android.os.IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface gives non-null only when the binder lives in this process. In
			// that case the object is called directly, with no copying.
			if ((localIInterface != null) && (localIInterface instanceof IGetUserFriendsCallback)) {
				return ((IGetUserFriendsCallback) localIInterface);
			}
			return new IGetUserFriendsCallback.Stub.Proxy(paramIBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
			ErrorMsg localErrorMsg;
			switch (paramInt1) {
			default:
				return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
			case INTERFACE_TRANSACTION:
				paramParcel2.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				paramParcel1.enforceInterface(DESCRIPTOR);

				// This matches the order in Proxy.onSuccess. A null list written by writeTypedList
				// arrives here as null, and hasMore comes after it.
				List<UserRelationData> list = paramParcel1.createTypedArrayList(UserRelationData.CREATOR);
				boolean hasMore = paramParcel1.readInt() != 0;
				this.onSuccess(list, hasMore);
				paramParcel2.writeNoException();
				// The list is echoed after writeNoException. Proxy.onSuccess reads it back in that
				// same position.
				paramParcel2.writeTypedList(list);
				return true;
			case TRANSACTION_onError:
				paramParcel1.enforceInterface(DESCRIPTOR);
				if (paramParcel1.readInt() != 0)
					localErrorMsg = ErrorMsg.CREATOR.createFromParcel(paramParcel1);
				else
					localErrorMsg = null;
				this.onError(localErrorMsg);
				paramParcel2.writeNoException();
				if (localErrorMsg != null) {
					paramParcel2.writeInt(1);
					// Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks this as a reply write
					// rather than an argument write.
					localErrorMsg.writeToParcel(paramParcel2, 1);
				} else {
					paramParcel2.writeInt(0);
				}
				return true;
			}
		}

		private static class Proxy implements IGetUserFriendsCallback {

			private IBinder mRemote;

			Proxy(IBinder paramIBinder) {
				this.mRemote = paramIBinder;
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
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(Stub.DESCRIPTOR);
					localParcel1.writeTypedList(users);
					// The boolean travels as 1 or 0 because the Stub reads it with readInt.
					localParcel1.writeInt(hasMore == true ? 1 : 0);
					this.mRemote.transact(Stub.TRANSACTION_onSuccess, localParcel1, localParcel2, 0);
					localParcel2.readException();
					// The caller's users list is overwritten with the entries the receiver echoed
					// back.
					localParcel2.readTypedList(users, UserRelationData.CREATOR);
				} finally {
					// Runs on every path so both obtained parcels go back to the pool.
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void onError(ErrorMsg paramErrorMsg) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(Stub.DESCRIPTOR);
					if (paramErrorMsg != null) {
						localParcel1.writeInt(1);
						paramErrorMsg.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onError, localParcel1, localParcel2, 0);
					localParcel2.readException();
					if (localParcel2.readInt() != 0) {
						paramErrorMsg.readFromParcel(localParcel2);
					}
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}
	}
}
