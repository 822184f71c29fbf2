/*
 * Tells DiffUtil how the conversation list changed between two snapshots of ChatViewState rows.
 * setCalDataList must supply both lists before the diff is computed, and the two flag setters can
 * force some rows to rebind. Item identity is decided by equals on each row's DbChatConversation.
 * Content equality needs the same preview text plus a match in isSameConversation. The flags are
 * plain fields that nothing here resets, so a value set for one diff stays in effect for later
 * diffs on the same instance.
 */
package com.brirevan.conversation.module.adapter.diff;

import android.support.v7.util.DiffUtil;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;
import java.util.Objects;

/**
 *  会话列表数据对比
 */

public class ConversationDataDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists are held by reference and either may be null, in which case its size counts as
     * zero.
     */
    private List<ChatViewState> newDataList;

    private List<ChatViewState> oldDataList;

    /**
     *  开启群聊功能是否有变化
     */
    private boolean isChangeOpenGroupChat = false;

    /**
     *  开启班级群聊功能是否有变化
     */
    private boolean isChangeOpenClassGroupChat = false;

    /**
     *  设置需要比对的数据源
     *
     *  @param oldDataList old
     *  @param newDataList new
     */
    public void setCalDataList(List<ChatViewState> oldDataList,List<ChatViewState> newDataList){
        this.oldDataList = oldDataList;
        this.newDataList = newDataList;
    }

    /**
     *  设置开启群聊功能是否有变化
     *
     *  @param changeOpenGroupChat
     */
    public void setChangeOpenGroupChat(boolean changeOpenGroupChat) {
        isChangeOpenGroupChat = changeOpenGroupChat;
    }

    /**
     *  设置开启班级群聊功能是否有变化
     *
     *  @param changeOpenClassGroupChat t
     */
    public void setChangeOpenClassGroupChat(boolean changeOpenClassGroupChat) {
        isChangeOpenClassGroupChat = changeOpenClassGroupChat;
    }

    @Override
    public int getOldListSize() {
        return oldDataList != null ? oldDataList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newDataList != null ? newDataList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        DbChatConversation oldConversation = null;
        // A position past a list's end leaves the conversation null. Two out-of-range positions
        // therefore compare as the same item, while a null against a real conversation does not.
        if (!CollectionUtil.isEmpty(oldDataList) && oldDataList.size() > oldItemPosition) {
            oldConversation = oldDataList.get(oldItemPosition).getConversation();
        }
        DbChatConversation newConversation = null;
        if (!CollectionUtil.isEmpty(newDataList) && newDataList.size() > newItemPosition) {
            newConversation = newDataList.get(newItemPosition).getConversation();
        }

        return Objects.equals(oldConversation, newConversation);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DbChatConversation oldConversation = null;
        String oldText = null;
        if (!CollectionUtil.isEmpty(oldDataList) && oldDataList.size() > oldItemPosition) {
            ChatViewState conversationState = oldDataList.get(oldItemPosition);
            oldConversation = conversationState.getConversation();
            oldText = conversationState.getPreviewMsgBean() == null ? null : conversationState.getPreviewMsgBean().getText();
        }
        DbChatConversation newConversation = null;
        String newText = null;
        if (!CollectionUtil.isEmpty(newDataList) && newDataList.size() > newItemPosition) {
            ChatViewState conversationState = newDataList.get(newItemPosition);
            newConversation = conversationState.getConversation();
            newText = conversationState.getPreviewMsgBean() == null ? null : conversationState.getPreviewMsgBean().getText();
        }

        // Only the new row's type is checked. With the group-chat flag set, any new row of type 4
        // or 101 is reported changed even when its text and fields match.
        if (newConversation != null && (newConversation.getConversationType() == 4 ||
                newConversation.getConversationType() == 101) && isChangeOpenGroupChat) {
            //不制定规则,让列表直接刷新
            return false;
        }

        // The same rule applies to type 102 under the class-group flag. The two checks are
        // independent, so both flags can force refreshes in one pass.
        if (newConversation != null && newConversation.getConversationType() == 102
                && isChangeOpenClassGroupChat) {
            //不制定规则,让列表直接刷新
            return false;
        }

        // Example: an unread count going from 2 to 3 with identical preview text gives false, so
        // the row is rebound. A change in the preview text alone also gives false.
        return Objects.equals(newText, oldText) && isSameConversation(oldConversation, newConversation);
    }

    /**
     * Public and static so other code can apply the same field comparison. It does not call the
     * conversation's equals, so two distinct objects with equal id, type, unread count and title
     * count as the same.
     */
    public static boolean isSameConversation(DbChatConversation oldConversation, DbChatConversation newConversation) {
        //1. 都为null
        if (newConversation == null && oldConversation == null) {
            return true;
        }
        //2. 其中一个为null
        if (oldConversation == null) {
            return false;
        }
        if (newConversation == null) {
            return false;
        }

        //3.  conversationType,conversationId,unreadCount,conversationTitle 相同表示相同
        return oldConversation.getConversationId() == newConversation.getConversationId()
                && oldConversation.getConversationType() == newConversation.getConversationType()
                && oldConversation.getUnreadCount() == newConversation.getUnreadCount()
                && Objects.equals(oldConversation.getTitle(), newConversation.getTitle());
    }

}
