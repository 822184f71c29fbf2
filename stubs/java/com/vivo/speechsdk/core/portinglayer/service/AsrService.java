// Stand-in for the vivo speech SDK's AsrService (that part of the SDK is not in the tree): the service key for the recognition engine.
package com.vivo.speechsdk.core.portinglayer.service;

public interface AsrService extends ServiceEngine {
}
