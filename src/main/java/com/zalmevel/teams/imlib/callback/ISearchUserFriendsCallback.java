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
 * Search result callback. Unlike the paged callbacks it has no hasMore flag, so the success parcel
 * holds only the list.
 */
public interface ISearchUserFriendsCallback extends IInterface {

	void onSuccess(List<UserRelationData> users) throws RemoteException;

	void onError(ErrorMsg msg) throws RemoteException;

	public static abstract class Stub extends Binder implements ISearchUserFriendsCallback {
		private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ISearchUserFriendsCallback";
		/**
		 * Both ends use these codes. onTransact falls to the default case for any code not listed.
		 */
		static final int TRANSACTION_onSuccess = 1;
		static final int TRANSACTION_onError = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISearchUserFriendsCallback asInterface(IBinder paramIBinder) {
			if (paramIBinder == null) {
				return null;
			}
			android.os.IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null) && (localIInterface instanceof ISearchUserFriendsCallback)) {
				return ((ISearchUserFriendsCallback) localIInterface);
			}
			// A binder from another process is wrapped so calls are parceled and sent through
			// transact.
			return new ISearchUserFriendsCallback.Stub.Proxy(paramIBinder);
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

				// Only the list is read. Any added field needs a matching write at the same
				// position in Proxy.onSuccess.
				List<UserRelationData> users = paramParcel1.createTypedArrayList(UserRelationData.CREATOR);
				this.onSuccess(users);
				paramParcel2.writeNoException();
				// The reply echoes the list so Proxy.onSuccess can copy it back into the caller's
				// users.
				paramParcel2.writeTypedList(users);
				return true;
			case TRANSACTION_onError:
				paramParcel1.enforceInterface(DESCRIPTOR);
				// A 0 flag means a null ErrorMsg with no further data.
				if (paramParcel1.readInt() != 0)
					localErrorMsg = ErrorMsg.CREATOR.createFromParcel(paramParcel1);
				else
					localErrorMsg = null;
				this.onError(localErrorMsg);
				paramParcel2.writeNoException();
				if (localErrorMsg != null) {
					paramParcel2.writeInt(1);
					localErrorMsg.writeToParcel(paramParcel2, 1);
				} else {
					paramParcel2.writeInt(0);
				}
				return true;
			}
		}

		private static class Proxy implements ISearchUserFriendsCallback {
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
			public void onSuccess(List<UserRelationData> users) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(Stub.DESCRIPTOR);
					localParcel1.writeTypedList(users);
					// Flag 0 blocks until the remote side returns.
					this.mRemote.transact(Stub.TRANSACTION_onSuccess, localParcel1, localParcel2, 0);
					localParcel2.readException();
					// Must come after readException, matching the Stub's
					// writeNoException-then-list order.
					localParcel2.readTypedList(users, UserRelationData.CREATOR);
				} finally {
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
					// The Stub writes 1 only for a non-null ErrorMsg, so paramErrorMsg is non-null
					// here.
					if (localParcel2.readInt() != 0) {
						paramErrorMsg.readFromParcel(localParcel2);
					}
				} finally {
					// Recycled in finally so the parcels return to the pool on every path.
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}
	}
}
