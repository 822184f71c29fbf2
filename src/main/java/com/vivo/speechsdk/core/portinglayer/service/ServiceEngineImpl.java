/*
 * Base engine that only gathers configuration in mParams. Its lifecycle methods are placeholders
 * that report not initialised and not destroyed, and its init returns null, so subclasses such as
 * VivoRecognizeEngine override them and read the same Bundle.
 */
package com.vivo.speechsdk.core.portinglayer.service;

import android.os.Bundle;
import android.text.TextUtils;

public class ServiceEngineImpl implements ServiceEngine {

    protected Bundle mParams;

    public ServiceEngineImpl() {
        mParams = new Bundle();
    }

    @Override
    public synchronized ServiceEngine init(Bundle bundle,
            IInitializeListener listener) {
        return null;
    }

    @Override
    public synchronized void destroyEngine() {
        return;
    }

    @Override
    public boolean isInit() {
        return false;
    }

    public void setConfigParams(Bundle bundle) {
        if (bundle != null) {
            mParams.putAll(bundle);
        }
    }

    public void setParameter(String key, String value) {
        // An empty key or value is ignored, so an existing string cannot be cleared this way.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mParams.putString(key, value);
        }
    }

    public void setParameter(String key, boolean value) {
        mParams.putBoolean(key, value);
    }

    @Override
    public boolean isDestroy() {
        return false;
    }

    public Bundle getConfigParams() {
        // Returns the live Bundle, so changes made by the caller reach the engine directly.
        return mParams;
    }
}
