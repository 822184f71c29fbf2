// Stand-in for the vivo speech SDK's IInitializeListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.portinglayer.service;

public interface IInitializeListener {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
