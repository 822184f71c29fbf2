// Stand-in for the vivo speech SDK's ChainCallback (that part of the SDK is not in the tree): hands an event on to the next handler.
package com.vivo.speechsdk.core.vivospeech.asr.chain;

public interface ChainCallback {
    void dispatch(String event, Object data);
}
