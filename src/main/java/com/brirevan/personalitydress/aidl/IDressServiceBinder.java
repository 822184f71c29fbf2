package com.brirevan.personalitydress.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the personality dress service.
 */
public interface IDressServiceBinder extends IInterface {

    /**
     * 当前使用的气泡
     */
    RemoteDress getCurBubble() throws RemoteException;

    /**
     * 按装扮id请求装扮，结果通过callback返回
     *
     * @param type 0:气泡 1:昵称 2:头像
     */
    void getRemoteDress(String dressId, int type, IDressCallback callback, int version) throws RemoteException;

    /**
     * 按手表id查询各手表使用的装扮id，结果通过callback返回
     */
    void getDressIdByWatchId(List<String> watchIds, int type, IDressIdCallback callback) throws RemoteException;

    /**
     * 通知装扮已过期
     */
    void notifyDressExpired(String dressId, int type) throws RemoteException;

    boolean isSupportDynamicBubble() throws RemoteException;

    abstract class Stub extends Binder implements IDressServiceBinder {
        private static final String DESCRIPTOR = "com.brirevan.personalitydress.aidl.IDressServiceBinder";
        static final int TRANSACTION_getCurBubble = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getRemoteDress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDressIdByWatchId = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyDressExpired = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isSupportDynamicBubble = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDressServiceBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDressServiceBinder) {
                return (IDressServiceBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCurBubble: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteDress result = getCurBubble();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getRemoteDress: {
                    data.enforceInterface(DESCRIPTOR);
                    String dressId = data.readString();
                    int type = data.readInt();
                    IDressCallback callback = IDressCallback.Stub.asInterface(data.readStrongBinder());
                    int version = data.readInt();
                    getRemoteDress(dressId, type, callback, version);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDressIdByWatchId: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> watchIds = data.createStringArrayList();
                    int type = data.readInt();
                    IDressIdCallback callback = IDressIdCallback.Stub.asInterface(data.readStrongBinder());
                    getDressIdByWatchId(watchIds, type, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyDressExpired: {
                    data.enforceInterface(DESCRIPTOR);
                    String dressId = data.readString();
                    int type = data.readInt();
                    notifyDressExpired(dressId, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSupportDynamicBubble: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSupportDynamicBubble();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDressServiceBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public RemoteDress getCurBubble() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurBubble, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? RemoteDress.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getRemoteDress(String dressId, int type, IDressCallback callback, int version)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dressId);
                    data.writeInt(type);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(version);
                    remote.transact(TRANSACTION_getRemoteDress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getDressIdByWatchId(List<String> watchIds, int type, IDressIdCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(watchIds);
                    data.writeInt(type);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_getDressIdByWatchId, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyDressExpired(String dressId, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dressId);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_notifyDressExpired, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportDynamicBubble() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isSupportDynamicBubble, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
