// Stand-in for the Baidu Speech SDK's EventManager (no Baidu SDK is served here).
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
