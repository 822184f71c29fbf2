package com.brirevan.data.emoji.net.bean;

import java.util.List;

/**
 * 按id查询表情
 */
public class EmojiInfoParam {

    private List<Integer> ids;

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
