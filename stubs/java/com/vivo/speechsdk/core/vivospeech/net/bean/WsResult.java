// Stand-in for the vivo speech SDK's WsResult (that part of the SDK is not in the tree): the top-level fields of a web socket message.
package com.vivo.speechsdk.core.vivospeech.net.bean;

public class WsResult extends AbsWsMsgResult {

    private final String action;
    private final int code;
    private final String type;
    private final String desc;
    private final String sid;
    private final boolean isFinish;
    private final int vadCode;

    public WsResult(String action, int code, String type, String desc, String sid, boolean isFinish, int vadCode) {
        this.action = action;
        this.code = code;
        this.type = type;
        this.desc = desc;
        this.sid = sid;
        this.isFinish = isFinish;
        this.vadCode = vadCode;
    }

    public String getAction() {
        return action;
    }

    public String getSid() {
        return sid;
    }

    public int getVadCode() {
        return vadCode;
    }

    public boolean isfinish() {
        return isFinish;
    }

    @Override
    public String toString() {
        return "WsResult{action='" + action + "', code=" + code + ", type='" + type + "', desc='" + desc
                + "', sid='" + sid + "', isFinish=" + isFinish + ", vadCode=" + vadCode + "}";
    }
}
