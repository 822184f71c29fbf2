/*
 * Holds one text message waiting for speech synthesis: its text and id, a split flag, its place in
 * a chain of messages, and the PCM file path once audio exists. The download manager sets
 * pcmFilePath when a download completes, and the play manager plays that path.
 */
package com.brirevan.media.tts.bean;

/**
 * description: 文本转换音频定义信息
 */
public class TextToVoiceBean {

    /**
     * Text to synthesize; the download manager builds the request from it and names the cached
     * file after its MD5 hash, so equal texts map to the same file name.
     */
    private String msgConent;

    private String msgId;

    private boolean isNeedSplit;

    // 串联的总条数，与 currentIndex 一起判断是否需要通知开始下载
    private int countIndex;

    // 当前消息在串联中的序号
    private int currentIndex;

    // 记录输出的pcm文件路径
    private String pcmFilePath;

    public String getMsgConent() {
        return msgConent;
    }

    public void setMsgConent(String msgConent) {
        this.msgConent = msgConent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isNeedSplit() {
        return isNeedSplit;
    }

    public void setNeedSplit(boolean needSplit) {
        isNeedSplit = needSplit;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPcmFilePath(String pcmFilePath) {
        this.pcmFilePath = pcmFilePath;
    }

    public String getPcmFilePath() {
        return pcmFilePath;
    }

    public void setCountIndex(int countIndex) {
        this.countIndex = countIndex;
    }

    public int getCountIndex() {
        return countIndex;
    }

    @Override
    public String toString() {
        return "TextToVoiceBean{" + "msgConent='" + msgConent + '\''
                + ", msgId='" + msgId + '\'' + ", isNeedSplit=" + isNeedSplit
                + ", countIndex=" + countIndex + ", currentIndex=" + currentIndex
                + ", pcmFilePath='" + pcmFilePath + '\'' + '}';
    }
}
