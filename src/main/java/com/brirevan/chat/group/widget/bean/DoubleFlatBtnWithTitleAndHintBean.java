/*
 * Holds the data for a dialog with two side-by-side buttons: a title, optional content, group and
 * hint text, a hint icon and the ids shown on the left and right buttons. It is a plain holder, so
 * a caller fills it through one of the two constructors and adjusts fields through the setters
 * before the dialog reads them back through the getters. No field is checked or copied, and every
 * value is kept as passed, including null text.
 */
package com.brirevan.chat.group.widget.bean;

import android.content.Context;

/**
 * 双平行按钮的dialog的数据
 *
 */
public class DoubleFlatBtnWithTitleAndHintBean {

    /**
     * Kept as the caller passed it and returned unchanged by getContext; the bean never uses it
     * itself.
     */
    private Context context;
    /**
     * dialog是否禁止点击除确按钮之外或左右按钮之外的其他区域而dismiss的标志位
     */
    private boolean forbidSwipeToDismiss;
    /**
     * dialog的标题
     */
    private CharSequence titleString;
    /**
     * 分组
     */
    private CharSequence contentClassGroupString;

    /**
     * 显示的通知内容
     */
    private CharSequence contentString;
    /**
     * 显示的提示内容
     */
    private CharSequence hintString;
    /**
     * 提示内容的图标
     */
    private int hintIconResId;
    /**
     * 左按钮上显示的文字
     */
    private int leftStringId;
    /**
     * 右按钮上显示的文字
     */
    private int rightStringId;

    /**
     * Short form for a dialog without body text: contentString and contentClassGroupString stay
     * null and hintIconResId stays 0, so a reader of this bean must handle those defaults.
     */
    public DoubleFlatBtnWithTitleAndHintBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString,
                                                CharSequence hintString, int leftStringId, int rightStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.hintString = hintString;
        this.leftStringId = leftStringId;
        this.rightStringId = rightStringId;
    }

    /**
     * Full form that also sets the body text and the hint icon; contentClassGroupString is still
     * left null here and can only be filled through its setter.
     */
    public DoubleFlatBtnWithTitleAndHintBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString,
                                                CharSequence contentString, int hintIconResId, CharSequence hintString, int leftStringId, int rightStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.contentString = contentString;
        this.hintIconResId = hintIconResId;
        this.hintString = hintString;
        this.leftStringId = leftStringId;
        this.rightStringId = rightStringId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public void setForbidSwipeToDismiss(boolean forbidSwipeToDismiss) {
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public void setTitleString(CharSequence titleString) {
        this.titleString = titleString;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public void setLeftStringId(int leftStringId) {
        this.leftStringId = leftStringId;
    }

    public int getRightStringId() {
        return rightStringId;
    }

    public void setRightStringId(int rightStringId) {
        this.rightStringId = rightStringId;
    }

    public CharSequence getContentClassGroupString() {
        return contentClassGroupString;
    }

    public void setContentClassGroupString(CharSequence contentClassGroupString) {
        this.contentClassGroupString = contentClassGroupString;
    }

    public CharSequence getContentString() {
        return contentString;
    }

    public void setContentString(CharSequence contentString) {
        this.contentString = contentString;
    }

    public CharSequence getHintString() {
        return hintString;
    }

    public void setHintString(CharSequence hintString) {
        this.hintString = hintString;
    }

    public int getHintIconResId() {
        return hintIconResId;
    }

    public void setHintIconResId(int hintIconResId) {
        this.hintIconResId = hintIconResId;
    }

    /**
     * Builds a one-line debug string from every field except contentClassGroupString, with null
     * text printed as "null".
     */
    @Override
    public String toString() {
        return "LongSolidBtnWithTitleBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
                ", titleString=" + titleString +
                ", contentString=" + contentString +
                ", hintString=" + hintString +
                ", hintIconResId=" + hintIconResId +
                ", leftStringId=" + leftStringId +
                ", rightStringId=" + rightStringId +
                "}";
    }
}
