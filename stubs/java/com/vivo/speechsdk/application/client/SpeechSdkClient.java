// Stand-in for the vivo speech SDK's SpeechSdkClient (that part of the SDK is not in the tree): the entry to the engine factory.
package com.vivo.speechsdk.application.client;

import com.vivo.speechsdk.application.factory.VivoCoreEngineFactory;

public final class SpeechSdkClient {

    private SpeechSdkClient() {
    }

    public static VivoCoreEngineFactory getVivoCoreEngineFactory() {
        return VivoCoreEngineFactory.getInstance();
    }
}
