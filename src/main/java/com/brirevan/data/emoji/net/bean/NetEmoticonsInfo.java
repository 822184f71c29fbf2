package com.brirevan.data.emoji.net.bean;

import java.util.List;

/**
 * 颜文字列表
 */
public class NetEmoticonsInfo {

    private List<EmoticonsDetail> expressions;

    public List<EmoticonsDetail> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<EmoticonsDetail> expressions) {
        this.expressions = expressions;
    }
}
