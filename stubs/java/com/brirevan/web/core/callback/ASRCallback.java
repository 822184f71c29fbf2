// Stand-in for the watch maker's web library (com.brirevan.web): what the app does when a page starts or
// stops voice recognition.
package com.brirevan.web.core.callback;

import com.brirevan.web.core.data.resp.RespVoiceResult;

public interface ASRCallback {

    void startASR(CompletionHandler<RespVoiceResult> completionHandler);

    void stopASR();
}
