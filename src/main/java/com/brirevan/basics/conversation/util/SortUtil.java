package com.brirevan.basics.conversation.util;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话和消息的排序：会话按时间从新到旧，消息按时间从旧到新
 */
public class SortUtil {

    /**
     * 会话按createTime降序
     */
    public static void sort(List<DbChatConversation> conversations) {
        if (conversations == null || conversations.size() < 2) {
            return;
        }
        Collections.sort(conversations, new Comparator<DbChatConversation>() {
            @Override
            public int compare(DbChatConversation o1, DbChatConversation o2) {
                return compareLong(o2.getCreateTime(), o1.getCreateTime());
            }
        });
    }

    /**
     * 会话列表项按其会话的createTime降序
     */
    public static void sortChatList(List<ChatViewState> chatViewStates) {
        if (chatViewStates == null || chatViewStates.size() < 2) {
            return;
        }
        Collections.sort(chatViewStates, new Comparator<ChatViewState>() {
            @Override
            public int compare(ChatViewState o1, ChatViewState o2) {
                return compareLong(createTime(o2), createTime(o1));
            }
        });
    }

    /**
     * 聊天消息按createTime升序
     */
    public static void sortChatMsgs(List<ChatMsg> chatMsgs) {
        if (chatMsgs == null || chatMsgs.size() < 2) {
            return;
        }
        Collections.sort(chatMsgs, new Comparator<ChatMsg>() {
            @Override
            public int compare(ChatMsg o1, ChatMsg o2) {
                return compareLong(o1.getCreateTime(), o2.getCreateTime());
            }
        });
    }

    private static long createTime(ChatViewState state) {
        return state.getConversation() == null ? 0 : state.getConversation().getCreateTime();
    }

    private static int compareLong(long x, long y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
