/*
 * Builds the recommend-students conversation with fixed id 104 and type 104, taking its unread
 * count from SharedTool. It returns the conversation only when module switch 2416 is open. The id
 * and type match the stored row that ChatGenerateConversationFactory deletes.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * 推荐会话工厂
 */
public class RecommendConversationFactory implements IGenerateConversation{
    private static final String logTag = RecommendConversationFactory.class.getSimpleName();

    private Context context;

    public RecommendConversationFactory(Context context) {
        this.context = context;
    }


    public DbChatConversation buildRecommendConversation() {
        return createRecommendConversation();
    }

    /**
     * 构造推荐会话
     * @return 推荐会话
     */
    private DbChatConversation createRecommendConversation() {
        DbChatConversation conversation = new DbChatConversation();
        conversation.setConversationId(104L);
        conversation.setConversationType(104);
        conversation.setLastMsgTime(DateUtil.get1970Time());
        conversation.setCreateTime(DateUtil.get1970Time());
        conversation.setTitle(context.getString(R.string.found_students));
        // GenerateConversationFactory puts this entry at the top of the list when the count is
        // above 0.
        conversation.setUnreadCount(SharedTool.getRecommendUnReadCount(context));

        boolean recommendFriendsSwitch = ModuleSwitchUtil
                .isSwitchOpen(context, 2416, false);

        // The object is fully built before the switch is read; with the switch closed it is
        // discarded and null is returned.
        return (!recommendFriendsSwitch) ? null : conversation;
    }

    @Override
    public Object create() {
        return buildRecommendConversation();
    }
}
