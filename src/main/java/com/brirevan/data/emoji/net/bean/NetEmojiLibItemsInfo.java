/*
 * Reply of the emoji package request, wrapping the preDetails list of NetEmojiLibItem entries.
 */
package com.brirevan.data.emoji.net.bean;

import java.util.List;

public class NetEmojiLibItemsInfo {

    private List<NetEmojiLibItem> preDetails;

    public List<NetEmojiLibItem> getPreDetails() {
        return preDetails;
    }

    public void setPreDetails(List<NetEmojiLibItem> preDetails) {
        this.preDetails = preDetails;
    }
}
