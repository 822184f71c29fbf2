// Stand-in for the Baidu Speech SDK's EventManagerFactory (no Baidu speech engine here). The
// manager it makes recognises nothing: every "asr.start" is answered on the main thread with an
// "asr.finish" carrying an error (no engine) and then "asr.exit". Stop, cancel and config have no
// session to act on.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManagerFactory {

    private static final String NO_ENGINE_ERROR =
            "{\"error\":5,\"sub_error\":5000,\"desc\":\"no Baidu speech engine in this build\"}";

    public static EventManager create(Context context, String name) {
        return new NoEngineEventManager();
    }

    private static final class NoEngineEventManager implements EventManager {

        private final Handler handler = new Handler(Looper.getMainLooper());

        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if (!"asr.start".equals(name)) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(SpeechConstant.CALLBACK_EVENT_ASR_FINISH, NO_ENGINE_ERROR);
                    dispatch(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, null);
                }
            });
        }

        private void dispatch(String event, String params) {
            for (EventListener listener : listeners) {
                listener.onEvent(event, params, null, 0, 0);
            }
        }
    }
}
