// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): one dress part of a character: which suit
// it comes from and which slot and attachment of the Spine skeleton it fills.
package com.brirevan.virtualselfapi.bean;

public class ResourceAttachmentBean {

    private String suitName;
    private int slotIndex;
    private String attachmentName;

    public String getSuitName() {
        return suitName;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public String getAttachmentName() {
        return attachmentName;
    }
}
