package com.brirevan.chat.message.net.bean.redenvelope;

/**
 * 红包祝福语：content 为显示的文字，code 为其编号
 */
public class RedEnvelopeWishBean {

    private String content;
    private String code;

    public RedEnvelopeWishBean() {
    }

    public RedEnvelopeWishBean(String content, String code) {
        this.content = content;
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "RedEnvelopeWishBean{" +
                "content='" + content + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
