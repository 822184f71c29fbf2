// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): the AIDL share service of the watch's chat
// (share an intent's content to an account). Only the in-process side of the binder is kept.
package com.brirevan.shareapi.share.manager;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShareToChat extends IInterface {

    void shareToChat(Intent intent, int accountType, String account, IShareCallback shareCallback) throws RemoteException;

    abstract class Stub extends Binder implements IShareToChat {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
