// Stand-in for the watch maker's IM core library (com.brirevan.im): the AIDL sender of one voice
// message sent slice by slice while it is recorded; its group id is the message id.
package com.brirevan.im.core.common.voice;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISliceSender extends IInterface {

    String getGroupId() throws RemoteException;

    void sendRequest(int chatType, byte[] data, int msgType, boolean isLast, String extra) throws RemoteException;
}
