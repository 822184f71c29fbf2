package com.brirevan.business.common.event;

/**
 * Description : 会话合并事件
 */
public class MergerEventData {
    /**
     * Plain public fields with no constructor. All three are 0 until assigned.
     */
    public long oldConversationId;     // 被合并的会话id
    public long newConversationId;     // 合并产生的新的会话id
    public int conversationType;    // 会话类型
}
