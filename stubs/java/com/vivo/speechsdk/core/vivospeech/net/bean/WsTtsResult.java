// Stand-in for the vivo speech SDK's WsTtsResult (that part of the SDK is not in the tree): a speech synthesis (TTS) result message.
package com.vivo.speechsdk.core.vivospeech.net.bean;

public class WsTtsResult extends WsResult {

    public WsTtsResult(String action, int code, String type, String desc, String sid, boolean isFinish, int vadCode) {
        super(action, code, type, desc, sid, isFinish, vadCode);
    }
}
