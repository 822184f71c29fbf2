/*
 * Retrofit endpoint that checks a callee's status for a voice call. It posts a raw Map body and
 * returns the wrapped verification result.
 */
package com.brirevan.chat.message.net.interfaces;

import com.brirevan.chat.message.net.bean.VoiceCallVerifyBean;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IVerifyVoiceChatCallState {

    @POST("/videocall-service/voicecall/verifyCalleeStatus")
    Observable<NetBaseResult<VoiceCallVerifyBean>>getVoiceChatCallState(
            @Body Map map
    );
}
