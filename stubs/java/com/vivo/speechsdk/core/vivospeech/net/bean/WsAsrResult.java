// Stand-in for the vivo speech SDK's WsAsrResult (that part of the SDK is not in the tree): a recognition result message.
package com.vivo.speechsdk.core.vivospeech.net.bean;

public class WsAsrResult extends WsResult {

    private final AsrData data;

    public WsAsrResult(String action, int code, String type, String desc, String sid, boolean isFinish, int vadCode,
            AsrData data) {
        super(action, code, type, desc, sid, isFinish, vadCode);
        this.data = data;
    }

    public AsrData getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + " data=" + data;
    }

    public static class AsrData {

        private final String text;
        private final int resultId;
        private final int reformation;
        private final String businessInfo;
        private final boolean isLast;
        private final String pinyin;

        public AsrData(String text, int resultId, int reformation, String businessInfo, boolean isLast, String pinyin) {
            this.text = text;
            this.resultId = resultId;
            this.reformation = reformation;
            this.businessInfo = businessInfo;
            this.isLast = isLast;
            this.pinyin = pinyin;
        }

        public String getText() {
            return text;
        }

        public boolean isLast() {
            return isLast;
        }

        @Override
        public String toString() {
            return "AsrData{text='" + text + "', resultId=" + resultId + ", reformation=" + reformation
                    + ", businessInfo='" + businessInfo + "', isLast=" + isLast + ", pinyin='" + pinyin + "'}";
        }
    }
}
