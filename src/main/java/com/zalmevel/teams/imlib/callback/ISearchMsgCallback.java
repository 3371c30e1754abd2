package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Messages found by search. Binder interface: the engine side calls it across processes.
 */
public interface ISearchMsgCallback extends IInterface {
    void onSuccess(SearchMsgResult result) throws RemoteException;

    void onError(ErrorMsg error) throws RemoteException;

    abstract class Stub extends Binder implements ISearchMsgCallback {

        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ISearchMsgCallback";

        static final int TRANSACTION_onSuccess_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError_1 = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISearchMsgCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISearchMsgCallback) {
                return (ISearchMsgCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess_0: {
                    data.enforceInterface(DESCRIPTOR);
                    SearchMsgResult _arg0 = (SearchMsgResult) data.readValue(Stub.class.getClassLoader());
                    this.onSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError_1: {
                    data.enforceInterface(DESCRIPTOR);
                    ErrorMsg _arg0 = (ErrorMsg) data.readValue(Stub.class.getClassLoader());
                    this.onError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISearchMsgCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(SearchMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(result);
                    mRemote.transact(Stub.TRANSACTION_onSuccess_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onError(ErrorMsg error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(error);
                    mRemote.transact(Stub.TRANSACTION_onError_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
