/*
 * Callback interface that delivers interim text, final text and an exit notification.
 */
package com.brirevan.business.common.speech;

public interface AsrResultListener {
    void onPartialResult(String message);

    void onFinalResult(String message);

    void onExit();
}
