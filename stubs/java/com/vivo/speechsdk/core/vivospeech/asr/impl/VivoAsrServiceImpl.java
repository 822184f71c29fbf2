// Stand-in for the vivo speech SDK's VivoAsrServiceImpl (that part of the SDK is not in the tree). The engine only pools it; this
// stand-in SDK has no recognition service to run.
package com.vivo.speechsdk.core.vivospeech.asr.impl;

public class VivoAsrServiceImpl {
}
