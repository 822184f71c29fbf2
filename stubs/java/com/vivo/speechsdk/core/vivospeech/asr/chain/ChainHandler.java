// Stand-in for the vivo speech SDK's ChainHandler (that part of the SDK is not in the tree): one step of the audio chain; it passes the
// event on through the callback it is given.
package com.vivo.speechsdk.core.vivospeech.asr.chain;

public interface ChainHandler {
    void process(ChainCallback next, String event, Object data);
}
