// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): turns a character's dress parts into the
// slot attachments the Spine renderer puts on (the attachment itself is looked up by the
// renderer by suit, slot and name).
package com.brirevan.virtualselfapi.utils;

import com.brirevan.game.engine.bean.SlotAttachmentBean;
import com.brirevan.virtualselfapi.bean.ResourceAttachmentBean;

import java.util.ArrayList;
import java.util.List;

public class CharacterDataConvertUtil {

    public static List<SlotAttachmentBean> convertSlotAttachment(List<ResourceAttachmentBean> resources) {
        List<SlotAttachmentBean> attachments = new ArrayList<>();
        if (resources == null) {
            return attachments;
        }
        for (ResourceAttachmentBean resource : resources) {
            if (resource != null) {
                attachments.add(new SlotAttachmentBean(resource.getSuitName(), resource.getSlotIndex(),
                        resource.getAttachmentName(), null));
            }
        }
        return attachments;
    }
}
