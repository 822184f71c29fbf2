// Stand-in for the watch's personality-dress service (com.brirevan.theme, action
// com.brirevan.personalitydress.service.DressService): a watch with no dress bought, so every
// query answers "no dress".
package com.brirevan.hosts;

import com.brirevan.personalitydress.aidl.IDressCallback;
import com.brirevan.personalitydress.aidl.IDressIdCallback;
import com.brirevan.personalitydress.aidl.IDressServiceBinder;
import com.brirevan.personalitydress.aidl.RemoteDress;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;

public class DressServiceStandIn extends IDressServiceBinder.Stub {

    public static final String ACTION = "com.brirevan.personalitydress.service.DressService";
    public static final String PACKAGE = "com.brirevan.theme";

    @Override
    public RemoteDress getCurBubble() {
        return null;
    }

    @Override
    public void getRemoteDress(String dressId, int type, IDressCallback callback, int version) throws RemoteException {
        callback.onError("no dress " + dressId);
    }

    @Override
    public void getDressIdByWatchId(List<String> watchIds, int type, IDressIdCallback callback) throws RemoteException {
        callback.onSuccess(new HashMap<String, String>());
    }

    @Override
    public void notifyDressExpired(String dressId, int type) {
    }

    @Override
    public boolean isSupportDynamicBubble() {
        return false;
    }
}
