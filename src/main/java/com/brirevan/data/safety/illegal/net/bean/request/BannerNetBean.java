package com.brirevan.data.safety.illegal.net.bean.request;

/**
 * 违规横幅内容
 */
public class BannerNetBean {

    public static class BannerContentBent {

        /**
         * 1：文字，3：视频，4，5：语音
         */
        private int type;

        private String content;

        private String longDate;

        private String localVoicePath;

        private int localVoiceLength;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLongDate() {
            return longDate;
        }

        public String getLocalVoicePath() {
            return localVoicePath;
        }

        public void setLocalVoicePath(String localVoicePath) {
            this.localVoicePath = localVoicePath;
        }

        public int getLocalVoiceLength() {
            return localVoiceLength;
        }

        public void setLocalVoiceLength(int localVoiceLength) {
            this.localVoiceLength = localVoiceLength;
        }
    }
}
