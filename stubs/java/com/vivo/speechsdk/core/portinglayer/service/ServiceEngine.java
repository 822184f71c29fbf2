// Stand-in for the vivo speech SDK's ServiceEngine (that part of the SDK is not in the tree): an engine and the factory that hands them out.
package com.vivo.speechsdk.core.portinglayer.service;

import android.os.Bundle;

public interface ServiceEngine {

    ServiceEngine init(Bundle bundle, IInitializeListener listener);

    void destroyEngine();

    boolean isInit();

    boolean isDestroy();

    abstract class Factory {
        public abstract ServiceEngine get(Class cls);
    }
}
