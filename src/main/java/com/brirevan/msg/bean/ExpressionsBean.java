package com.brirevan.msg.bean;

/**
 * One expression inside an emoticon text: its code and the first and last character index.
 */
public class ExpressionsBean {

    private String code;

    private int start;

    private int end;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
