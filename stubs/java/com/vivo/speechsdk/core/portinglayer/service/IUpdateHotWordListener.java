// Stand-in for the vivo speech SDK's IUpdateHotWordListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.portinglayer.service;

public interface IUpdateHotWordListener {
    void onUpdateSuccess();

    void onUpdateFailed(int code, String msg);
}
