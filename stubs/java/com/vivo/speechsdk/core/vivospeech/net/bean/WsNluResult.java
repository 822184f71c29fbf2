// Stand-in for the vivo speech SDK's WsNluResult (that part of the SDK is not in the tree): an understanding (NLU) result message.
package com.vivo.speechsdk.core.vivospeech.net.bean;

public class WsNluResult extends WsResult {

    public WsNluResult(String action, int code, String type, String desc, String sid, boolean isFinish, int vadCode) {
        super(action, code, type, desc, sid, isFinish, vadCode);
    }
}
