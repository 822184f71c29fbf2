package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopeOpenResult {

    private int result;
    private int type;
    private int integral;
    private String code;
    private String content;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "RedEnvelopeOpenResult{" +
                "result=" + result +
                ", type=" + type +
                ", integral=" + integral +
                ", code='" + code + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

}
