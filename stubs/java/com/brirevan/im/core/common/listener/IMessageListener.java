// Stand-in for the watch maker's IM core library (com.brirevan.im): the AIDL callback that
// answers one message send (isNull: no reply, isSuccess, error code, the sync key the IM core gave
// the message, error text). Only the in-process side of the binder is kept.
package com.brirevan.im.core.common.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMessageListener extends IInterface {

    void onReceive(boolean isNull, boolean isSuccess, int errorCode, long syncKey, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IMessageListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
