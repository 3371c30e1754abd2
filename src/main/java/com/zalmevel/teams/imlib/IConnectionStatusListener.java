package com.zalmevel.teams.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;

/**
 * Connection state of the engine as the service reports it to the client. Binder interface.
 */
public interface IConnectionStatusListener extends IInterface {
    void onChanged(int status) throws RemoteException;

    void onKicked(BeForceLogoutObject forceLoginInfo) throws RemoteException;

    void onBeKickOutTeam() throws RemoteException;

    abstract class Stub extends Binder implements IConnectionStatusListener {

        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.IConnectionStatusListener";

        static final int TRANSACTION_onChanged_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onKicked_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onBeKickOutTeam_2 = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConnectionStatusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IConnectionStatusListener) {
                return (IConnectionStatusListener) local;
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
                case TRANSACTION_onChanged_0: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onKicked_1: {
                    data.enforceInterface(DESCRIPTOR);
                    BeForceLogoutObject _arg0 = (BeForceLogoutObject) data.readValue(Stub.class.getClassLoader());
                    this.onKicked(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBeKickOutTeam_2: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBeKickOutTeam();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IConnectionStatusListener {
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
            public void onChanged(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    mRemote.transact(Stub.TRANSACTION_onChanged_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onKicked(BeForceLogoutObject forceLoginInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(forceLoginInfo);
                    mRemote.transact(Stub.TRANSACTION_onKicked_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onBeKickOutTeam() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onBeKickOutTeam_2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
