// Stand-in for the watch maker's web library (com.brirevan.web): what the app does when a page starts or
// stops a recording.
package com.brirevan.web.core.callback;

import com.brirevan.web.core.data.resp.RespVoiceResult;

public interface RecordCallback {

    void startRecord(CompletionHandler<RespVoiceResult> completionHandler);

    void stopRecord();
}
