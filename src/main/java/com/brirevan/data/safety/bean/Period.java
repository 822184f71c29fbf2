package com.brirevan.data.safety.bean;

/**
 * 禁用时间段，s：开始，e：结束
 */
public class Period {

    private String s;

    private String e;

    public String getS() {
        return s;
    }

    public String getE() {
        return e;
    }
}
