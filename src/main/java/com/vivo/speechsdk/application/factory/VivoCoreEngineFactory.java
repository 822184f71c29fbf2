/*
 * Hands out one cached speech engine per service type, keyed by the simple name of the requested
 * class, and builds a recognition, synthesis or language-understanding engine the first time each
 * is asked for. It returns null before the SDK is initialised, for a null class, and for any name
 * other than the three it handles. A cached engine that reports itself destroyed is removed and
 * replaced by a fresh one in the same call.
 */
package com.vivo.speechsdk.application.factory;

import com.vivo.speechsdk.application.SpeechSdk;
import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.portinglayer.service.ServiceEngine;
import com.vivo.speechsdk.core.vivospeech.asr.VivoRecognizeEngine;
import com.vivo.speechsdk.core.vivospeech.nlu.VivoNluEngine;
import com.vivo.speechsdk.core.vivospeech.synthesise.VivoSynthesiseEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VivoCoreEngineFactory extends ServiceEngine.Factory {

    private static final String TAG = "VivoCoreEngineFactory";
    /**
     * Keyed by simple class name, so two classes in different packages with the same simple name
     * share one entry. Every access in get happens inside synchronized(engines), so the check,
     * create and put run as one step and concurrent callers receive the same instance.
     */
    private static final Map<String, ServiceEngine> engines = new ConcurrentHashMap<>();

    private VivoCoreEngineFactory() {

    }

    public static VivoCoreEngineFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public ServiceEngine get(Class cls) {
        if (!SpeechSdk.hasInit()) {
            LogUtil.e(TAG, "SDK 没有初始化");
            return null;
        }

        if (cls == null) {
            return null;
        }

        synchronized (engines) {
            String clsName = cls.getSimpleName();
            ServiceEngine engine = engines.get(clsName);
            if (engine != null) {
                if (engine.isDestroy()) {
                    LogUtil.i(TAG, "集合里缓存引擎对象已经被销毁，移除对象");
                    engines.remove(clsName);
                    engine = null;
                } else {
                    return engine;
                }
            }

            // Only these three names create an engine. For any other name engine is still null
            // here, nothing is cached, and null is returned.
            if ("AsrService".equals(clsName)) {
                engine = new VivoRecognizeEngine();
                engines.put("AsrService", engine);
            } else if ("SynthesizeService".equals(clsName)) {
                engine = new VivoSynthesiseEngine();
                engines.put("SynthesizeService", engine);
            } else if ("NluService".equals(clsName)) {
                engine = new VivoNluEngine();
                engines.put("NluService", engine);
            }

            return engine;
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once without explicit locking.
     */
    private static class SingletonHolder {
        private static final VivoCoreEngineFactory INSTANCE = new VivoCoreEngineFactory();
    }
}
