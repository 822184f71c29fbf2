/*
 * Rewrites a message's new type from its type list. The message content is parsed into an
 * ImTextMsg, and the largest listed type below 49 becomes its new type. The content is
 * re-serialized only when that value changes; otherwise the data object is returned untouched.
 */
package com.brirevan.deal.message.receive;

import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImMessageData;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageTransitionServe {
    /**
     * True when the parsed text message carries a non-empty type list.
     */
    public static boolean isExistMsgTypeList(ImTextMsg imTextMsg) {
        return !CollectionUtil.isEmpty(imTextMsg.getMsgTypeList());
    }

    /**
     * Parses the content as JSON and returns the same ImMessageData instance, possibly with
     * rewritten content.
     */
    public static ImMessageData messageTransition(ImMessageData imMessageData) {
        ImMessage imMessage = imMessageData.getMessage();
        String content = imMessage.getContent();
        ImTextMsg imTextMsg = JSONUtil.fromJson(content, ImTextMsg.class);
        return dealMsgTypeTransition(imTextMsg, imMessageData, imMessage);
    }

    private static ImMessageData dealMsgTypeTransition(ImTextMsg imTextMsg, ImMessageData imMessageData, ImMessage message) {
        boolean needMsgChange = false;
        if (isExistMsgTypeList(imTextMsg)) {
            List<Integer> imMsgTypeList = imTextMsg.getMsgTypeList();
            // 按类型值从大到小排序
            Collections.sort(imMsgTypeList, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o2 - o1;
                }
            });
            // 取小于49的最大类型作为新类型
            for (int i = 0; i < imMsgTypeList.size(); i++) {
                Integer integer = imMsgTypeList.get(i);
                if (integer < 49) {
                    if (imTextMsg.getMsgNewType() != integer) {
                        imTextMsg.setMsgNewType(integer);
                        needMsgChange = true;
                    }
                    break;
                }
            }
        }
        // Re-serializes the modified ImTextMsg, including its reordered type list, back into the
        // message.
        if (needMsgChange) {
            message.setContent(JSONUtil.toJSON(imTextMsg));
            imMessageData.setMessage(message);
        }
        return imMessageData;
    }
}
