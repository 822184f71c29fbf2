package com.brirevan.basics.conversation.factory;

import com.brirevan.bean.chat.DbChatConversation;

import java.util.List;

/**
 * 创建会话界面实体工厂
 * @param <T> 想要返回的对象
 *
 */
public interface ICreateChatViewStateFactory<T> {
    /**
     * 创建全量会话实体列表
     *
     * @param conversations 会话列表
     * @param isHomeworkOpen 是否拥有作业功能
     * @param isGroupOpen 是否拥有聚友群功能
     * @param isClassGroupOpen 是否拥有班级群功能
     * @return 全量会话实体列表
     */
    List<T> createChatViewStateList(List<DbChatConversation> conversations, boolean isHomeworkOpen, boolean isGroupOpen, boolean isClassGroupOpen);

    /**
     * 创建单一会话实体
     *
     * @param conversation 会话
     * @return 单一会话实体
     */
    T createChatViewState(DbChatConversation conversation);

    /**
     * 更新会话实体列表
     *
     * @param chatViewStateList 会话实体列表
     * @return 新会话实体列表
     */
    List<T> updateChatViewStateList(List<T> chatViewStateList);

    /**
     * 更新悦动圈会话实体列表
     *
     * @param momentViewState 悦动圈会话实体列表
     * @param unReadNumber 未读消息数
     * @param hasNewMsg 是否有新消息
     * @return 新悦动圈会话实体列表
     */
    List<T> updateMomentViewStateList(List<T> momentViewState, int unReadNumber, boolean hasNewMsg);
}
