/*
 * Builds a DiffUtil result between two lists of conversation view states, so a list adapter can
 * apply only the rows that changed. Two rows count as the same item when their conversation type
 * and id match. Their contents count as equal when unread count, content text, first-use and
 * function-switch flags, role, account type, group type and icon all match. Either list may be
 * null and then counts as empty.
 */
package com.brirevan.osweichat.utils;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.brirevan.basics.conversation.bean.ChatViewState;

import java.util.List;

public class ConversationDiffUtil {

    /**
     * Runs synchronously on the calling thread, and DiffUtil queries the callback below for the
     * pairs it needs, so large lists cost time here.
     */
    public static DiffUtil.DiffResult calculateDiff(final List<ChatViewState> oldList, final List<ChatViewState> newList) {

        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                // A null list reports size 0, so DiffUtil never calls get on it and the other
                // callbacks need no null check.
                return oldList == null ? 0 : oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList == null ? 0 : newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                ChatViewState oldChatState = oldList.get(oldItemPosition);
                ChatViewState newChatState = newList.get(newItemPosition);
                //会话类型和会话id相同即视为同一项，内容是否变化由areContentsTheSame判断
                return oldChatState.getConversation().getConversationType() == newChatState.getConversation().getConversationType() && oldChatState.getConversation().getConversationId() == newChatState.getConversation().getConversationId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                ChatViewState oldChatState = oldList.get(oldItemPosition);
                ChatViewState newChatState = newList.get(newItemPosition);

                // Any field that differs makes DiffUtil report a change for the row, so a value
                // the row shows but left out here will not refresh it. Both text fields use
                // TextUtils.equals, so two nulls count as equal.
                return oldChatState.getConversation().getUnreadCount() == newChatState.getConversation().getUnreadCount()
                        && TextUtils.equals(oldList.get(oldItemPosition).getTvContentStr(), newList.get(newItemPosition).getTvContentStr())
                        && oldList.get(oldItemPosition).isFirstUse() == newList.get(newItemPosition).isFirstUse()
                        && oldList.get(oldItemPosition).isFunSwitch() == newList.get(newItemPosition).isFunSwitch()
                        && oldChatState.getConversation().getRole() == newChatState.getConversation().getRole()
                        && oldChatState.getConversation().getAccountType() == newChatState.getConversation().getAccountType()
                        && oldChatState.getConversation().getGroupType() == newChatState.getConversation().getGroupType()
                        && TextUtils.equals(oldChatState.getConversation().getIcon(), newChatState.getConversation().getIcon());
            }
        });
    }
}
