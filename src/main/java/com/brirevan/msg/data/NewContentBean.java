/*
 * Holds one bubble id string with a getter, a setter and a toString that prints it in quotes.
 */
package com.brirevan.msg.data;

public class NewContentBean {
    private String curBubbleId;

    public String getCurBubbleId() {
        return curBubbleId;
    }

    public void setCurBubbleId(String curBubbleId) {
        this.curBubbleId = curBubbleId;
    }

    @Override
    public String toString() {
        return "NewContentBean{" +
                "curBubbleId='" + curBubbleId + '\'' +
                '}';
    }
}
