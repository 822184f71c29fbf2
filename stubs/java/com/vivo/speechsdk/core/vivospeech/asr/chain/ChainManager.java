// Stand-in for the vivo speech SDK's ChainManager (that part of the SDK is not in the tree). An event enters at the handler added last and
// goes toward the one added first (so audio runs VAD, then Opus, then the web socket); each handler
// decides whether to pass it on. A name added again replaces its handler in place.
package com.vivo.speechsdk.core.vivospeech.asr.chain;

import java.util.ArrayList;
import java.util.List;

public class ChainManager {

    private final List<String> names = new ArrayList<>();

    private final List<ChainHandler> handlers = new ArrayList<>();

    private boolean closed;

    public synchronized void addChainHandler(String name, ChainHandler handler) {
        if (handler == null) {
            return;
        }
        int index = names.indexOf(name);
        if (index >= 0) {
            handlers.set(index, handler);
        } else {
            names.add(name);
            handlers.add(handler);
        }
    }

    public void sendEvent(String event, Object data) {
        List<ChainHandler> chain;
        synchronized (this) {
            if (closed) {
                return;
            }
            chain = new ArrayList<>(handlers);
        }
        dispatchFrom(chain, chain.size() - 1, event, data);
    }

    private void dispatchFrom(final List<ChainHandler> chain, final int index, String event, Object data) {
        if (index < 0) {
            return;
        }
        chain.get(index).process(new ChainCallback() {
            @Override
            public void dispatch(String nextEvent, Object nextData) {
                dispatchFrom(chain, index - 1, nextEvent, nextData);
            }
        }, event, data);
    }

    /**
     * Later events are dropped.
     */
    public synchronized void close() {
        closed = true;
    }

    public synchronized void release() {
        closed = true;
        names.clear();
        handlers.clear();
    }
}
