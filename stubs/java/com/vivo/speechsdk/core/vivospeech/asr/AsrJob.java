// Stand-in for the vivo speech SDK's AsrJob (that part of the SDK is not in the tree): a running recognition the engine can end.
package com.vivo.speechsdk.core.vivospeech.asr;

public interface AsrJob {
    void destroyJob();
}
