/*
 * Feeds DiffUtil the old and new conversation lists so the list can be updated with minimal
 * changes. setCalDataList has to be called before the diff runs, and a null list counts as empty.
 * Row identity is conversation type plus conversation id. Content equality is delegated to the
 * static isSameConversation, which adds type-specific checks: activities for type 103, preview
 * text for 107, group members for 4. It then compares shared fields and the last message.
 * Conversations of type 203 always count as unchanged content.
 */
package com.brirevan.osweichat.adapter.diff;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.utils.LongLogUtils;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;
import java.util.Objects;

/**
 * @desc 对数据列表进行改变对比
 */
public class ConversationDiffCallback extends DiffUtil.Callback {

    private static final String TAG = "ConversationDiffCallback";

    /**
     * Index of the activity whose id and title stand for the whole activity list in the 103
     * comparison.
     */
    private static final int FIRST_INDEX = 0;
    /**
     * Both lists are stored as passed in, not copied, so they must stay unchanged while a diff is
     * being calculated.
     */
    private List<ChatViewState> oldDataList;
    private List<ChatViewState> newDataList;

    // 首先设置数据集进行比较
    public void setCalDataList(List<ChatViewState> oldDataList, List<ChatViewState> newDataList) {
        this.oldDataList = oldDataList;
        this.newDataList = newDataList;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never asks for positions in it.
        return oldDataList == null ? 0 : oldDataList.size();
    }

    @Override
    public int getNewListSize() {
        return newDataList == null ? 0 : newDataList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // 在项目中使用唯一标识 id 的方式来判断两个 item 是否相等才是最好的；
        ChatViewState oldData = oldDataList.get(oldPosition);
        ChatViewState newData = newDataList.get(newPosition);
        // Rows match only when both type and id are equal. If a conversation keeps its id but
        // changes type, it is treated as a removal plus an insertion rather than a change.
        return oldData.getConversation().getConversationType() == newData.getConversation().getConversationType() &&
                oldData.getConversation().getConversationId() == newData.getConversation().getConversationId();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        ChatViewState oldData = null;
        // A position past the end of its list yields null rather than throwing. Two nulls count as
        // equal content, and exactly one null counts as changed.
        if (!CollectionUtil.isEmpty(oldDataList)) {
            if (oldDataList.size() > oldPosition) {
                oldData = oldDataList.get(oldPosition);
            }
        }

        ChatViewState newData = null;
        if (!CollectionUtil.isEmpty(newDataList)) {
            if (newDataList.size() > newPosition) {
                newData = newDataList.get(newPosition);
            }
        }

        if (newData == null && oldData == null) {
            return true;
        }
        if (oldData == null) {
            return false;
        }

        if (newData == null) {
            return false;
        }
        return isSameConversation(oldData, newData);
    }

    /**
     * 判断是否是相同的 ChatViewState
     */
    public static boolean isSameConversation(ChatViewState oldData, ChatViewState newData) {
        DbChatConversation oldConversation = oldData.getConversation();
        DbChatConversation newConversation = newData.getConversation();

        // 类型 203 的会话一律视为相同
        if (oldConversation.getConversationType() != 203 && newConversation.getConversationType() != 203) {
            // Runs when either side is type 103. If exactly one activity list is empty, or the
            // sizes differ, the item changed. Otherwise only the first entry's id and title are
            // compared, followed by a per-index delete-flag check.
            if (oldConversation.getConversationType() == 103 || newConversation.getConversationType() == 103) {
                List<DbNearByActivity> oldList = oldData.getDbNearByActivities();
                List<DbNearByActivity> newList = newData.getDbNearByActivities();
                LongLogUtils.i(TAG, "isSameConversation 旧活动: " + oldList);
                LongLogUtils.i(TAG, "isSameConversation 新活动: " + newList);
                // When both activity lists are empty, the activity comparisons are skipped and the
                // field comparisons further down still run.
                if (!(CollectionUtil.isEmpty(oldList) && CollectionUtil.isEmpty(newList))) {
                if (CollectionUtil.isEmpty(oldList)) {
                    return false;
                }
                if (CollectionUtil.isEmpty(newList)) {
                    return false;
                }
                if (!(oldList.size() == newList.size())) {
                    return false;
                }
                // Later entries are not checked by id or title. They only take part in the
                // delete-flag loop below.
                DbNearByActivity oldNearByActivity = oldList.get(FIRST_INDEX);
                DbNearByActivity newNearByActivity = newList.get(FIRST_INDEX);
                if (!(oldNearByActivity.getId() == newNearByActivity.getId())) {
                    //但是活动数量可能不变
                    return false;
                }
                //活动标题更新了
                if (!java.util.Objects.equals(oldNearByActivity.getTitle(), newNearByActivity.getTitle())) {
                    LogUtil.i(TAG, "服务器更新了标题！！！ ");
                    return false;
                }
                // 同一活动的删除状态不同
                for (int i = 0; i < oldList.size(); i++) {
                    // The delete flag is compared only at indexes where the ids agree. For
                    // example, old [id 5, not deleted] against new [id 5, deleted] returns false,
                    // while a differing id at index 1 is skipped.
                    if (oldList.get(i).getId() == newList.get(i).getId()) {
                        if (oldList.get(i).isHasDelete() != newList.get(i).isHasDelete()) {
                            LogUtil.i(TAG, "删除状态不同不是相同的活动: ");
                            return false;
                        }

                    }
                }
                }
            }
            // When either side is type 107, both items must carry a preview bean, because getText
            // is called on it without a null check.
            if (oldConversation.getConversationType() == 107 || newConversation.getConversationType() == 107) {
                String oldText = oldData.getPreviewMsgBean().getText();
                String newText = newData.getPreviewMsgBean().getText();
                LogUtil.i(TAG, "生日预览文字对比  旧的：" + oldText + " , 新的：" + newText);

                // When both preview texts are empty, the preview text checks are skipped and the
                // remaining checks still run.
                if (!(TextUtils.isEmpty(oldText) && TextUtils.isEmpty(newText))) {

                if (TextUtils.isEmpty(oldText)) {
                    return false;
                }
                if (TextUtils.isEmpty(newText)) {
                    return false;
                }

                if (!java.util.Objects.equals(oldText, newText)) {
                    return false;
                }
                }
            }

            // The checks from here on apply to every type except 203. The first mismatch returns
            // false.
            if (!(oldData.getContactAccount() == newData.getContactAccount())) {
                return false;
            }

            // TextUtils.equals treats two null strings as equal.
            if (!android.text.TextUtils.equals(oldData.getTvContentStr(), newData.getTvContentStr())) {
                return false;
            }

            if (!(oldData.isFirstUse() == newData.isFirstUse())) {
                return false;
            }

            if (!(oldData.isFunSwitch() == newData.isFunSwitch())) {
                return false;
            }

            // The id and type are checked again because this method is public and static and can
            // be called without the areItemsTheSame check.
            if (!(oldConversation.getConversationId() == newConversation.getConversationId())) {
                return false;
            }

            if (!(oldConversation.getConversationType() == newConversation.getConversationType())) {
                return false;
            }
            if (!(oldConversation.getUnreadCount() == newConversation.getUnreadCount())) {
                return false;
            }
            if (!(oldConversation.getRole() == newConversation.getRole())) {
                return false;
            }
            if (!(oldConversation.getAccountType() == newConversation.getAccountType())) {
                return false;
            }
            if (!(oldConversation.getGroupType() == newConversation.getGroupType())) {
                return false;
            }
            if (!java.util.Objects.equals(oldConversation.getTitle(), newConversation.getTitle())) {
                return false;
            }
            if (!android.text.TextUtils.equals(oldConversation.getIcon(), newConversation.getIcon())) {
                return false;
            }
            if (!(oldConversation.isDeleteFriend() == newConversation.isDeleteFriend())) {
                return false;
            }

            // For type 4, both member lists must be non-null. Two empty lists return false, so an
            // empty group is never treated as unchanged. With equal non-zero sizes, only the last
            // member's belongToWatchId is compared; for example, 3 members against 3 members
            // compares the entries at index 2.
            if (oldConversation.getConversationType() == 4 || newConversation.getConversationType() == 4) {
                List<DbChatAccount> oldDbChatAccounts = oldData.getGroupMember();
                List<DbChatAccount> newDbChatAccounts = newData.getGroupMember();
                int oldSize = oldDbChatAccounts.size();
                int newSize = newDbChatAccounts.size();

                if (!(oldSize == newSize)) {
                    return false;
                }

                if (oldSize == 0) {
                    return false;
                }
                if (newSize == 0) {
                    return false;
                }

                String oldBelongToWatchId = oldDbChatAccounts.get(oldSize - 1).getBelongToWatchId();
                String newBelongToWatchId = newDbChatAccounts.get(newSize - 1).getBelongToWatchId();
                if (!java.util.Objects.equals(oldBelongToWatchId, newBelongToWatchId)) {
                    return false;
                }
            }
            // Compares the last messages. Two null messages end the comparison as equal, and
            // exactly one null counts as changed. Otherwise the message id (via Objects.equals)
            // and the message type must both match.
            DbChatMessage oldDbChatMessage = oldData.getDbChatMessage();
            DbChatMessage newDbChatMessage = newData.getDbChatMessage();

            if (oldDbChatMessage == null && newDbChatMessage == null) {
                return true;
            }
            if (oldDbChatMessage == null) {
                return false;
            }
            if (newDbChatMessage == null) {
                return false;
            }
            if (!java.util.Objects.equals(oldDbChatMessage.getMsgId(), newDbChatMessage.getMsgId())) {
                return false;
            }
            if (!(oldDbChatMessage.getMsgType() == newDbChatMessage.getMsgType())) {
                return false;
            }
        }

        // Reached for type 203, or when every check above, including message id and type, matched.
        return true;
    }
}
