package com.brirevan.game.engine.bean;

import com.esotericsoftware.spine.attachments.Attachment;

/**
 * 一个部件插槽上要显示的贴片
 */
public class SlotAttachmentBean {
    private String suitName;
    private int slotIndex;
    private String name;
    private Attachment attachment;

    public SlotAttachmentBean(String suitName, int slotIndex, String name, Attachment attachment) {
        this.suitName = suitName;
        this.slotIndex = slotIndex;
        this.name = name;
        this.attachment = attachment;
    }

    public String getSuitName() {
        return suitName;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public String getName() {
        return name;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    @Override
    public String toString() {
        return "SlotAttachmentBean{" + "suitName='" + suitName + '\'' + ", slotIndex=" + slotIndex
                + ", name='" + name + '\'' + ", attachment=" + attachment + '}';
    }
}
