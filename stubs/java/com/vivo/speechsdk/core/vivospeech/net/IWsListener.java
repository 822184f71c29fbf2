// Stand-in for the vivo speech SDK's IWsListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.vivospeech.net;

import com.vivo.speechsdk.core.internal.exception.ServerRemoteException;
import com.vivo.speechsdk.core.vivospeech.net.bean.AbsWsMsgResult;
import com.vivo.speechsdk.core.vivospeech.net.exception.VivoNetException;

public interface IWsListener {
    void onOpen();

    void onMessage(AbsWsMsgResult msg);

    void onClosing(int code, String reason);

    void onClosed();

    void onError(VivoNetException netException, ServerRemoteException serverException);
}
