/*
 * Wraps a single int censorType, which is 0 until set. The field is package-private, so
 * same-package code may read or write it directly, without the accessors.
 */
package com.brirevan.chat.message.net.bean;

/**
 * 审核结果
 */
public class CensorResult {

    int censorType;

    public int getCensorType() {
        return censorType;
    }

    public void setCensorType(int censorType) {
        this.censorType = censorType;
    }


    @Override
    public String toString() {
        return "CensorResult{" +
                "censorType=" + censorType +
                '}';
    }
}
