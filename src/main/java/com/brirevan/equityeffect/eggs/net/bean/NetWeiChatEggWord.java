package com.brirevan.equityeffect.eggs.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 彩蛋词：服务器下发的触发词及其规则
 */
public class NetWeiChatEggWord {
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("word")
    private String word;

    @SerializedName("sort")
    private int sort;

    @SerializedName("rule")
    private int rule;

    /** 0:已下架 */
    @SerializedName("status")
    private int status;

    /** 2:仅APP */
    @SerializedName("operationArea")
    private int operationArea;

    /** 1:限时 */
    @SerializedName("operationType")
    private int operationType;

    @SerializedName("expireTime")
    private Long expireTime;

    @SerializedName("resourceid")
    private Integer resourceid;

    @SerializedName("scene")
    private int scene;

    @SerializedName("buttonUrl")
    private String buttonUrl;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWord() {
        return word;
    }

    public int getSort() {
        return sort;
    }

    public int getRule() {
        return rule;
    }

    public int getStatus() {
        return status;
    }

    public int getOperationArea() {
        return operationArea;
    }

    public int getOperationType() {
        return operationType;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public Integer getResourceid() {
        return resourceid;
    }

    public int getScene() {
        return scene;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    @Override
    public String toString() {
        return "NetWeiChatEggWord{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", word='" + word + '\'' +
                ", sort=" + sort +
                ", rule=" + rule +
                ", status=" + status +
                ", operationArea=" + operationArea +
                ", operationType=" + operationType +
                ", expireTime=" + expireTime +
                ", resourceid=" + resourceid +
                ", scene=" + scene +
                ", buttonUrl='" + buttonUrl + '\'' +
                '}';
    }
}
