/*
 * Defines a Binder callback that carries either a sync result or an error from one process to
 * another. Stub runs on the implementing side: it checks the interface token, unmarshals the
 * argument, calls onSuccess or onError, then writes the argument back into the reply. Proxy runs
 * on the calling side and does the reverse, writing a 1/0 presence flag and then the parcelable,
 * sending the transaction, and copying any value flagged in the reply back into the same argument
 * object. Both sides must agree on the transaction codes and on writing the flag before the
 * object.
 */
package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.callback.result.SyncMessageData;
import com.zalmevel.teams.imlib.module.ErrorMsg;

public interface ISyncMessageCallback extends IInterface {

    public abstract void onSuccess(SyncMessageData data) throws RemoteException;

    public abstract void onError(ErrorMsg msg) throws RemoteException;

    public static abstract class Stub extends Binder implements ISyncMessageCallback {

        /**
         * Interface token that Proxy writes into each request and enforceInterface checks in Stub;
         * it is also the answer to INTERFACE_TRANSACTION queries.
         */
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ISyncMessageCallback";

        /**
         * Transaction codes shared by Proxy and onTransact; changing one side alone would route a
         * call to the wrong method or fall through to the superclass.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface returns it, which
            // lets asInterface skip marshalling for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new Proxy that marshals each call.
         */
        public static ISyncMessageCallback asInterface(IBinder obj) {

            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof ISyncMessageCallback) {
                return (ISyncMessageCallback) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);

                    SyncMessageData success = null;

                    // A leading 0 means the caller passed null, so onSuccess receives null instead
                    // of a read object.
                    if (0 != data.readInt()) {
                        success = SyncMessageData.CREATOR.createFromParcel(data);
                    }

                    this.onSuccess(success);

                    reply.writeNoException();

                    // Writes the argument back after the call, with the same 1/0 flag, so the
                    // Proxy can copy any changes made by onSuccess into the caller's object.
                    if (success != null) {
                        reply.writeInt(1);
                        success.writeToParcel(reply,
                                Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);

                    // Uses the same flag-then-object layout as onSuccess, both for the request and
                    // for the written-back reply.
                    ErrorMsg error = null;

                    if (0 != data.readInt()) {
                        error = ErrorMsg.CREATOR.createFromParcel(data);
                    }

                    this.onError(error);

                    reply.writeNoException();

                    if (error != null) {
                        reply.writeInt(1);
                        error.writeToParcel(reply,
                                Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
            }

            // Codes not handled above, including unknown ones, are passed to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISyncMessageCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(SyncMessageData success) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    if (success != null) {
                        _data.writeInt(1);
                        success.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote before the result, so no stale
                    // data is read after a failure.
                    _reply.readException();

                    // Reads the written-back value into the passed object, so the caller sees the
                    // remote side's changes in place.
                    if (0 != _reply.readInt()) {
                        success.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(ErrorMsg error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    if (error != null) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();

                    if (0 != _reply.readInt()) {
                        error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
