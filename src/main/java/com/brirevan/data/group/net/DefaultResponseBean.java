/*
 * Carries one integer result from simple server replies, such as the do-not-disturb update, with a
 * getter, a setter and toString.
 */
package com.brirevan.data.group.net;

/**
 * @desc 默认返回结果
 */
public class DefaultResponseBean {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "DefaultResponseBean{" +
                "result=" + result +
                '}';
    }
}
