// Stand-in for the watch maker's IM core library (com.brirevan.im): the AIDL callback of an HTTP
// fetch that the IM core makes for the app (body bytes and HTTP code, or an error text). Only the
// in-process side of the binder is kept.
package com.brirevan.im.transpond;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITranspondCallback extends IInterface {

    void onSuccess(byte[] body, int code) throws RemoteException;

    void onError(String error) throws RemoteException;

    abstract class Stub extends Binder implements ITranspondCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
