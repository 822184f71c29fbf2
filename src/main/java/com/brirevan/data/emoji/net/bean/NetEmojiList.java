/*
 * Groups emoji beans into three lists: official, third and collected. Each has a getter and a
 * setter, and toString prints all three together.
 */
package com.brirevan.data.emoji.net.bean;

import com.brirevan.data.emoji.bean.EmojiBean;

import java.util.List;

public class NetEmojiList {

    /**
     * None of the lists is initialized here, so each getter returns null until its setter has been
     * called.
     */
    private List<EmojiBean> officialList;
    private List<EmojiBean> thirdList;
    private List<EmojiBean> collectList;

    public List<EmojiBean> getOfficialList() {
        return officialList;
    }

    public void setOfficialList(List<EmojiBean> officialList) {
        this.officialList = officialList;
    }

    public List<EmojiBean> getThirdList() {
        return thirdList;
    }

    public void setThirdList(List<EmojiBean> thirdList) {
        this.thirdList = thirdList;
    }

    public List<EmojiBean> getCollectList() {
        return collectList;
    }

    public void setCollectList(List<EmojiBean> collectList) {
        this.collectList = collectList;
    }

    @Override
    public String toString() {
        return "NetEmojiList{" +
                "officialList=" + officialList +
                ", thirdList=" + thirdList +
                ", collectList=" + collectList +
                '}';
    }
}
