/*
 * Resolves Spine skins and pulls slot attachments for a named suit out of a SpineCodeLoadBean. The
 * three attachment lookups share one pattern: walk the bean's skin key list in order, keep keys
 * whose suitName equals the requested suit, fetch that key's attachment list from the bean's map,
 * skip missing or empty lists, and use only the first attachment of each list. Every method is
 * static and holds no state, so each result reflects the bean's contents at call time.
 */
package com.brirevan.game.engine.support;

import android.util.Log;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.Attachment;
import com.brirevan.game.engine.bean.SkinKey;
import com.brirevan.game.engine.bean.SlotAttachmentBean;
import com.brirevan.game.engine.bean.SpineCodeLoadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Skeleton 工具类
 */

public class SkeletonHelper {

    /**
     * Tag for the warning written when a skin lookup throws.
     */
    private static final String logTag = SkeletonHelper.class.getSimpleName();

    /**
     * 查找皮肤
     *
     * @param skeleton  骨骼对象
     * @param skinName  皮肤名称
     * @return 皮肤
     */
    public static Skin findSkin(Skeleton skeleton, String skinName) {
        SkeletonData skeletonData = skeleton.getData();
        Skin skin = null;
        // A failing lookup is logged and swallowed, so the caller gets null both when the lookup
        // throws and when no skin of that name exists; callers must null-check the result.
        try {
            skin = skeletonData.findSkin(skinName);
        } catch (Exception e) { // 资源中找不到这个名称的皮肤。
            Log.w(logTag, "skinName：" + skinName + " not find with resource", e);
        }
        return skin;
    }

    /**
     * 查找一个部件的贴片
     *
     * @param bean      部件和贴图的映射关系
     * @param suit    部位名称
     * @param attachmentName    贴片名称
     * @return 贴片数据
     */
    public static SlotAttachmentBean findSlotAttachment(SpineCodeLoadBean bean, String suit, String attachmentName) {
        List<SkinKey> skinKeys = bean.getSkinKeys();
        HashMap<SkinKey, List<Attachment>> skinPartMap = bean.getSkinPartMap();
        // Keys are scanned in list order and the first match wins; every key needs a non-null
        // suitName because equals is called on it.
        for (SkinKey skinKey: skinKeys) {
            String suitName = skinKey.suitName;
            if (!suitName.equals(suit)) { // 部件不同
                continue;
            }
            List<Attachment> attachments = skinPartMap.get(skinKey);
            if (attachments == null || attachments.size() <= 0) {
                continue;
            }
            // Only the first attachment of a key is compared: if a key for suit "hat" maps to [x,
            // y], asking for "y" skips that key.
            Attachment attachment = attachments.get(0);
            if (attachment.getName().equals(attachmentName)) {
                return new SlotAttachmentBean(suitName, skinKey.slotIndex, skinKey.name, attachment);
            }
        }
        // Null means no key of this suit has a first attachment with that name, which includes an
        // empty key list.
        return null;
    }

    /**
     * 列出部件的所有贴图
     *
     * @param bean      部件和贴图的映射关系
     * @param suit    部位
     * @return 贴图列表
     */
    public static List<SlotAttachmentBean> listSlotAttachments(SpineCodeLoadBean bean, String suit) {
        // Each key of the suit with a non-empty attachment list adds one entry, in key order; with
        // no matches the list comes back empty, never null.
        List<SlotAttachmentBean> retSlotAttachments = new ArrayList<>();
        List<SkinKey> skinKeys = bean.getSkinKeys();
        HashMap<SkinKey, List<Attachment>> skinPartMap = bean.getSkinPartMap();
        for (SkinKey skinKey: skinKeys) {
            String suitName = skinKey.suitName;
            if (!suitName.equals(suit)) { // 部件不同
                continue;
            }
            List<Attachment> attachments = skinPartMap.get(skinKey);
            if (attachments == null || attachments.size() <= 0) {
                continue;
            }
            Attachment attachment = attachments.get(0);
            retSlotAttachments.add(new SlotAttachmentBean(suitName, skinKey.slotIndex, skinKey.name, attachment));
        }
        return retSlotAttachments;
    }

    /**
     * 批量查找部件的所有贴图
     *
     * @param bean      部件和贴图的映射关系
     * @param suit    部位
     * @param namePart    名称中包含的片段
     * @return 贴图列表
     */
    public static List<SlotAttachmentBean> listSlotAttachmentsContaining(SpineCodeLoadBean bean, String suit, String namePart) {
        List<SlotAttachmentBean> retSlotAttachments = new ArrayList<>();
        List<SkinKey> skinKeys = bean.getSkinKeys();
        HashMap<SkinKey, List<Attachment>> skinPartMap = bean.getSkinPartMap();
        for (SkinKey skinKey: skinKeys) {
            String suitName = skinKey.suitName;
            if (suitName.equals(suit)) { // 部件相同
                // The filter tests the key's name, not the attachment's name: namePart "arm" keeps
                // keys named "arm_l" and "left_arm", and each kept key still contributes only its
                // first attachment.
                if (skinKey.name.contains(namePart)) {
                    List<Attachment> attachments = skinPartMap.get(skinKey);
                    if (attachments == null || attachments.size() <= 0) {
                        continue;
                    }
                    Attachment attachment = attachments.get(0);
                    retSlotAttachments.add(new SlotAttachmentBean(suitName, skinKey.slotIndex, skinKey.name, attachment));
                }
            }
        }
        return retSlotAttachments;
    }
}
