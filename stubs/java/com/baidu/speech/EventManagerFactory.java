// Stand-in for the Baidu Speech SDK's EventManagerFactory (no Baidu speech engine here). The
// manager it makes recognises nothing: every "asr.start" is answered on the main thread with an
// "asr.finish" carrying an error (no engine) and then "asr.exit". Only words that the microphone
// is said to hear (hear(), by the start example or a test) are given back: the "asr.start" after
// them opens a session, and its "asr.stop" (or, for a recording read from a file, the file's end)
// ends it with them as the final result, then "asr.finish" and "asr.exit" ("asr.cancel" ends it
// without a result). Config has nothing to act on.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONObject;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManagerFactory {

    private static final String NO_ENGINE_ERROR =
            "{\"error\":5,\"sub_error\":5000,\"desc\":\"no Baidu speech engine in this build\"}";

    private static final Queue<String> HEARD = new ConcurrentLinkedQueue<>();

    /** Words the microphone hears, for the next recognition to give back. */
    public static void hear(String words) {
        HEARD.add(words);
    }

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

        private String session;

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if (("asr.stop".equals(name) || "asr.cancel".equals(name)) && session != null) {
                end("asr.stop".equals(name));
                return;
            }
            if (!"asr.start".equals(name)) {
                return;
            }
            session = HEARD.poll();
            if (session != null) {
                // a recording read from a file ("infile") ends the session at the file's end
                if (params != null && params.contains("\"infile\"")) {
                    end(true);
                }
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

        private void end(boolean withWords) {
            final String words = withWords ? session : null;
            session = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (words != null) {
                        dispatch(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL, "{\"best_result\":" + JSONObject.quote(words)
                                + ",\"result_type\":\"final_result\"}");
                        dispatch(SpeechConstant.CALLBACK_EVENT_ASR_FINISH, "{\"error\":0}");
                    }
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
