// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): the chat scene: share to a chat, with
// which kinds of friends and modes may be chosen and the tip shown when one is filtered out.
package com.brirevan.shareapi.share.sharescene;

import com.brirevan.shareapi.share.interfaces.Scene;

import java.util.List;

public class Chat implements Scene {

    public static final int SCENE_CHAT = 1;

    private int friendType;
    private List<String> filterModeList;
    private List<String> filterConversationList;
    private String filterTip;

    @Override
    public int sceneType() {
        return SCENE_CHAT;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public List<String> getFilterModeList() {
        return filterModeList;
    }

    public void setFilterModeList(List<String> filterModeList) {
        this.filterModeList = filterModeList;
    }

    public List<String> getFilterConversationList() {
        return filterConversationList;
    }

    public String getFilterTip() {
        return filterTip;
    }
}
