// Stand-in for the Baidu Speech SDK's EventListener (no Baidu SDK is served here).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
