package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;

import java.util.List;

/**
 * Binder contract that hands a list of Message and a hasMore flag to a callback that may live in
 * another process.
 */
public interface IGetPagedMessageCallback extends IInterface {


	void onSuccess(List<Message> list, boolean hasMore) throws RemoteException;

	void onError(ErrorMsg msg) throws RemoteException;

	public static abstract class Stub extends Binder implements IGetPagedMessageCallback {

		private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetPagedMessageCallback";

		/**
		 * Stub and Proxy both switch on these codes, so a change on one side alone sends calls to
		 * the wrong case or to the default branch.
		 */
		static final int TRANSACTION_onSuccess = 1;
		static final int TRANSACTION_onError = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IGetPagedMessageCallback asInterface(IBinder paramIBinder) {
			if (paramIBinder == null) {
				return null;
			}
			android.os.IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null) && (localIInterface instanceof IGetPagedMessageCallback)) {
				return ((IGetPagedMessageCallback) localIInterface);
			}
			// A Stub from the same process is returned as is, so in-process calls skip parceling
			// and no reply copy-back happens. Only a remote binder gets wrapped in a Proxy.
			return new IGetPagedMessageCallback.Stub.Proxy(paramIBinder);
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

				// Reads follow the Proxy's write order: the typed list first, then hasMore as an
				// int, where any non-zero value means true.
				List<Message> list = paramParcel1.createTypedArrayList(Message.CREATOR);
				boolean hasMore = paramParcel1.readInt() != 0;
				this.onSuccess(list, hasMore);
				paramParcel2.writeNoException();
				// The list is written back after the call so the Proxy can copy the receiver's
				// changes into the caller's list.
				paramParcel2.writeTypedList(list);
				return true;
			case TRANSACTION_onError:
				paramParcel1.enforceInterface(DESCRIPTOR);
				// A leading int says whether an ErrorMsg follows. 0 means null, and no ErrorMsg
				// data comes after it.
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

		private static class Proxy implements IGetPagedMessageCallback {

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
			public void onSuccess(List<Message> list, boolean hasMore) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(Stub.DESCRIPTOR);
					localParcel1.writeTypedList(list);
					localParcel1.writeInt(hasMore == true ? 1 : 0);
					// Flag 0 makes this a blocking two-way call. readException rethrows any
					// exception the remote side reported.
					this.mRemote.transact(Stub.TRANSACTION_onSuccess, localParcel1, localParcel2, 0);
					localParcel2.readException();
					localParcel2.readTypedList(list, Message.CREATOR);
				} finally {
					// Recycled in finally so the pooled parcels are returned even when transact or
					// readException throws.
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
					// The Stub writes 1 only for a non-null ErrorMsg it received, so a null
					// argument never reaches readFromParcel.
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
