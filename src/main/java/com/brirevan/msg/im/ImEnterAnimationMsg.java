/*
 * Chat message bean that extends ImChatMsg with an enter animation's file name, its code and its
 * function version, each set and read through plain accessors.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;

public class ImEnterAnimationMsg extends ImChatMsg{

    private String enterAnimationFileName;

    private String enterAnimationCode;

    /**
     * -1:关闭
     * 0:录屏加表情
     * 1:错位移动
     * */
    private int enterAnimationFunctionVersion;

    public String getEnterAnimationFileName() {
        return enterAnimationFileName;
    }

    public void setEnterAnimationFileName(String enterAnimationFileName) {
        this.enterAnimationFileName = enterAnimationFileName;
    }

    public String getEnterAnimationCode() {
        return enterAnimationCode;
    }

    public void setEnterAnimationCode(String enterAnimationCode) {
        this.enterAnimationCode = enterAnimationCode;
    }

    /**
     * Returns 0 until set. By the field's list, 0 means screen recording plus emoji, not off; off
     * is -1, which must be set explicitly.
     */
    public int getEnterAnimationFunctionVersion() {
        return enterAnimationFunctionVersion;
    }

    public void setEnterAnimationFunctionVersion(int enterAnimationFunctionVersion) {
        this.enterAnimationFunctionVersion = enterAnimationFunctionVersion;
    }
}
