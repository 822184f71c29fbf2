package com.brirevan.space.bigdata;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 空间清理相关的大数据
 */
public class SpaceBigDataSender {

    private static final String TAG = "SpaceBigDataSender";

    /**
     * 自动清理
     *
     * @param type             1:会话消息超出条数删除 2:空间不足时的清理流程
     * @param conversationId   会话ID，type为2时为0
     * @param conversationType 会话类型，type为2时为0
     */
    public static void autoSpaceDelete(int type, long conversationId, int conversationType) {
        HashMap<String, String> info = new HashMap<>(3);
        info.put("type", String.valueOf(type));
        info.put("conversationId", String.valueOf(conversationId));
        info.put("conversationType", String.valueOf(conversationType));
        BehaviorUtil.customEvent(ContextUtils.getContext(), "space_auto_delete", info);
        LogUtil.d(TAG, "autoSpaceDelete() called with: info = [" + info + "]");
    }

    /**
     * 用户在空间清理页面发起清理
     *
     * @param recordName 清理的记录名称
     * @param size       清理的大小（带单位）
     */
    public static void initiateSpaceDelete(String recordName, String size) {
        HashMap<String, String> info = new HashMap<>(2);
        info.put("recordName", recordName);
        info.put("size", size);
        BehaviorUtil.customEvent(ContextUtils.getContext(), "space_initiate_delete", info);
        LogUtil.d(TAG, "initiateSpaceDelete() called with: info = [" + info + "]");
    }

    /**
     * 微聊占用的空间，单位KB
     */
    public static void recordUseSpace(long voiceSpace, long photoSpace, long videoSpace) {
        HashMap<String, String> info = new HashMap<>(3);
        info.put("voiceSpace", String.valueOf(voiceSpace));
        info.put("photoSpace", String.valueOf(photoSpace));
        info.put("videoSpace", String.valueOf(videoSpace));
        BehaviorUtil.customEvent(ContextUtils.getContext(), "space_use_record", info);
        LogUtil.d(TAG, "recordUseSpace() called with: info = [" + info + "]");
    }
}
