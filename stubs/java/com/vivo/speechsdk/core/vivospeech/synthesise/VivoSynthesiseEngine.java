// Stand-in for the vivo speech SDK's TTS engine (that part of the SDK is not in the tree): the base engine, which never initialises.
package com.vivo.speechsdk.core.vivospeech.synthesise;

import com.vivo.speechsdk.core.portinglayer.service.ServiceEngineImpl;

public final class VivoSynthesiseEngine extends ServiceEngineImpl {
}
