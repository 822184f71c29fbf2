package com.brirevan.data.emoji.net.bean;

import java.util.List;

/**
 * 表情库首页
 */
public class NetEmojiLibSub {

    private List<Integer> ids;

    private String prePath;

    private List<NetEmojiLibItem> preDetails;

    private List<SourceDetail> sourceDetails;

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public String getPrePath() {
        return prePath;
    }

    public void setPrePath(String prePath) {
        this.prePath = prePath;
    }

    public List<NetEmojiLibItem> getPreDetails() {
        return preDetails;
    }

    public void setPreDetails(List<NetEmojiLibItem> preDetails) {
        this.preDetails = preDetails;
    }

    public List<SourceDetail> getSourceDetails() {
        return sourceDetails;
    }
}
