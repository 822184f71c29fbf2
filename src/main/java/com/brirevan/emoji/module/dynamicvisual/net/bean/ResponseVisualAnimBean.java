/*
 * Response item for one emoji from the emoji list endpoint. The presenter turns each item into a
 * VisualAnimationBean. animationName is later matched against the animation names available for
 * the user's character to decide whether the emoji is offered.
 */
package com.brirevan.emoji.module.dynamicvisual.net.bean;

public class ResponseVisualAnimBean {
    /**
     * 动画预览图地址
     */
    private String animationDisplay;

    /**
     * 展示表情名称
     */
    private String showEmoticons;

    /**
     * 动画资源中动画的名称
     */
    private String animationName;

    public String getAnimationDisplay() {
        return animationDisplay;
    }

    public void setAnimationDisplay(String animationDisplay) {
        this.animationDisplay = animationDisplay;
    }

    public String getShowEmoticons() {
        return showEmoticons;
    }

    public void setShowEmoticons(String showEmoticons) {
        this.showEmoticons = showEmoticons;
    }

    public String getAnimationName() {
        return animationName;
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }
}
