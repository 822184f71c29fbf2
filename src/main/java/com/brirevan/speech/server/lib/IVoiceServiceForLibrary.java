/*
 * Contract for a client-facing speech recognition service. Binding puts a recognition strategy
 * behind a VoiceForLibraryProxy, and callers register a ResultCallback under a package name.
 * Callers then start, stop or cancel recognition from the live source or from a file path.
 */
package com.brirevan.speech.server.lib;

import com.brirevan.speech.resource.interfaces.ResultCallback;

public interface IVoiceServiceForLibrary {
    void unbindService3();

    void setProxy(VoiceForLibraryProxy voiceProxy);

    void bindService(String packageName);

    void initCallback(String currentPkg, ResultCallback callback);

    void startAsrWithPath(String packageName, String path);

    void cancelAsr(boolean needRetry);

    ResultCallback removeCallback(String packageName);

    VoiceForLibraryProxy getProxy();

    void stopAsr();

    void startAsr(String packageName);

    String getResult();

    void clearResult();

    void registerListener();

    void unregisterListener();
}
