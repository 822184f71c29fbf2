// Stand-in for the watch maker's IM core library (com.brirevan.im): the AIDL callback that tells
// how a sliced voice send ended. Only the in-process side of the binder is kept.
package com.brirevan.im.core.common.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnFinishListener extends IInterface {

    void onSuccess(long syncKey, String groupId) throws RemoteException;

    void onFailed(String groupId) throws RemoteException;

    void onCanceled() throws RemoteException;

    abstract class Stub extends Binder implements OnFinishListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
