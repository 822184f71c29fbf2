package com.brirevan.basics.conversation.serve.bean;

/**
 * 天才秀形象资源，type为0时是静态形象
 */
public class StaticVirtualSelfBean {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "StaticVirtualSelfBean{" +
                "type=" + type +
                ", url='" + url + '\'' +
                '}';
    }
}
