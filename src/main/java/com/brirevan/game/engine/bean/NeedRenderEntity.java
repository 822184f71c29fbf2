package com.brirevan.game.engine.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要渲染的一个Spine角色：资源路径、位置、缩放，以及默认皮肤或默认贴片
 */
public class NeedRenderEntity {
    private String atlasPath;
    private String skeletonPath;
    private int x;
    private int y;
    private float scale;
    private String defaultSkinName;
    private List<SlotAttachmentBean> defaultAttachments = new ArrayList<>();

    public NeedRenderEntity(String atlasPath, String skeletonPath, int x, int y, float scale) {
        this.atlasPath = atlasPath;
        this.skeletonPath = skeletonPath;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    public String getAtlasPath() {
        return atlasPath;
    }

    public String getSkeletonPath() {
        return skeletonPath;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    public String getDefaultSkinName() {
        return defaultSkinName;
    }

    public void setDefaultSkinName(String defaultSkinName) {
        this.defaultSkinName = defaultSkinName;
    }

    public List<SlotAttachmentBean> getDefaultAttachments() {
        return defaultAttachments;
    }

    public void setDefaultAttachments(List<SlotAttachmentBean> defaultAttachments) {
        this.defaultAttachments = defaultAttachments;
    }
}
