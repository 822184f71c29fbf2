/*
 * Describes one animated emoji option as shown in the adapter and sent as a message.
 */
package com.brirevan.emoji.module.dynamicvisual.bean;

public class VisualAnimationBean {
    private String displayName;                 //表情显示名字
    private String resourceAnimationName;       //动画名字
    private String previewUrl;                  //预览图
    private int drawable;                       //Drawable类型预览图

    /**
     * The drawable field is not set here and stays 0 unless setDrawable is called. The presenter
     * fills the three strings from a server response: showEmoticons becomes displayName,
     * animationName becomes resourceAnimationName and animationDisplay becomes previewUrl. No
     * equals is defined, so list lookups compare beans by identity.
     */
    public VisualAnimationBean(String displayName, String resourceAnimationName, String previewUrl) {
        this.displayName = displayName;
        this.resourceAnimationName = resourceAnimationName;
        this.previewUrl = previewUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getResourceAnimationName() {
        return resourceAnimationName;
    }

    public void setResourceAnimationName(String resourceAnimationName) {
        this.resourceAnimationName = resourceAnimationName;
    }

    @Override
    public String toString() {
        return "VisualAnimationBean{" +
              "displayName='" + displayName + '\'' +
              ", resourceAnimationName='" + resourceAnimationName + '\'' +
              ", previewUrl='" + previewUrl + '\'' +
              ", drawable=" + drawable +
              '}';
    }
}
