// Stand-in for the vivo speech SDK's NLU engine (that part of the SDK is not in the tree): the base engine, which never initialises.
package com.vivo.speechsdk.core.vivospeech.nlu;

import com.vivo.speechsdk.core.portinglayer.service.ServiceEngineImpl;

public final class VivoNluEngine extends ServiceEngineImpl {
}
