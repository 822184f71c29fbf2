// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): the AIDL callback that a share made through
// the share service answers (code, description). Only the in-process side of the binder is kept.
package com.brirevan.shareapi.share.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShareCallback extends IInterface {

    void onResult(int code, String desc) throws RemoteException;

    abstract class Stub extends Binder implements IShareCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
