package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;

/**
 * Progress of a message being sent. Binder interface.
 */
public interface ISendMessageCallback extends IInterface {
    void onMessageAction(MessageAction action, Message result) throws RemoteException;

    void onError(ErrorMsg error) throws RemoteException;

    abstract class Stub extends Binder implements ISendMessageCallback {

        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ISendMessageCallback";

        static final int TRANSACTION_onMessageAction_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError_1 = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISendMessageCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISendMessageCallback) {
                return (ISendMessageCallback) local;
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
                case TRANSACTION_onMessageAction_0: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageAction _arg0 = (MessageAction) data.readValue(Stub.class.getClassLoader());
                    Message _arg1 = (Message) data.readValue(Stub.class.getClassLoader());
                    this.onMessageAction(_arg0, _arg1);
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

        private static class Proxy implements ISendMessageCallback {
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
            public void onMessageAction(MessageAction action, Message result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(action);
                    _data.writeValue(result);
                    mRemote.transact(Stub.TRANSACTION_onMessageAction_0, _data, _reply, 0);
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
