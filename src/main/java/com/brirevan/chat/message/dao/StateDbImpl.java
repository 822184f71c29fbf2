/*
 * Writes friend status data into the local chat database: it sets a status URL and end time on the
 * matching conversation row and keeps status messages in that conversation's message table.
 * updateState handles one pushed status. A status id of 0 clears the conversation fields and
 * deletes the status messages. Any other id writes the fields and then replaces the old status
 * messages with a new one built through the routed message service. updateStates applies a batch
 * of friend states to conversation rows only, and refreshStateMsgByPersonalState rewrites a stored
 * status message's JSON in place. One process-wide instance holds the conversation and message
 * DAOs taken from DBServeImpl.
 */
package com.brirevan.chat.message.dao;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.chat.message.bigdata.StateDataBehavior;
import com.brirevan.chat.message.net.bean.FriendState;
import com.brirevan.chat.message.net.bean.PersonalState;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.StateMsg;
import com.brirevan.msg.im.ImState;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 朋友圈数据库操作类
 */
public class StateDbImpl {

    private static StateDbImpl mInstance;

    private static final String TAG = "StateDbImpl";

    public static final long PAGE_COUNT = 5;

    private final Context mContext;

    private final DataAccessDelegate<DbChatConversation> mConversationRxDao;

    private final RxDao<DbChatMessage> mMessageRxDao;

    /**
     * Lazy double-checked singleton: the first caller's context is reduced to its application
     * context, and contexts passed later are ignored.
     */
    public static StateDbImpl getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBServeImpl.class) {
                if (mInstance == null) {
                    mInstance = new StateDbImpl(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Both DAOs are fetched once here and reused by every method.
     */
    private StateDbImpl(Context context) {
        mContext = context.getApplicationContext();
        mConversationRxDao = DBServeImpl.getInstance(context).getConversationRxDao();
        mMessageRxDao = DBServeImpl.getInstance(context).getMessageRxDao();
    }

    /**
     * IM 返回状态
     *
     * @param state 个人状态
     */
    public void updateState(ImState state) {
        LogUtil.d("IM state：" + state);
        // The same map is both the lookup filter and the update filter, so the row written back is
        // the one matched by watch id and the fixed conversation type.
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", state.getWatchid());
        map.put("conversationType", 3);
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        // With no matching conversation the push is dropped: nothing is written and no change is
        // notified.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        // If several rows share the watch id, only the first is used.
        DbChatConversation conversation = list.get(0);
        if (conversation == null) {
            return;
        }
        // Status id 0 ends the status: the URL is cleared and the end time set to 0.
        if (state.getStatusId() == 0) { // 结束当前状态
            conversation.setStateUrl(null);
            conversation.setStateEndTime(0);
            if (mConversationRxDao.updateByMap(conversation, map)) { // 设置会话栏不显示
                LogUtil.d(TAG, "会话栏状态更新成功");
            }
            // Status messages are deleted even if the conversation update above failed.
            if (deleteStateMessageBatch(conversation.getConversationId())) { //删除消息
                LogUtil.d(TAG, "结束当前状态：旧状态消息删除成功");
            }
        } else {
            conversation.setStateUrl(state.getUrl());
            conversation.setStateEndTime(state.geExpireTime());
            // The new status message is inserted only when the conversation update succeeds;
            // otherwise the old status message stays.
            if (mConversationRxDao.updateByMap(conversation, map)) {
                LogUtil.d(TAG, "会话栏状态更新成功");
                insertNewMessage(conversation, state);
            }
        }
        // Listeners are notified in both branches, whether or not the writes succeeded.
        ProviderNotifyUtils.notifyItemConversationChange(mContext, conversation);
    }

    /**
     * Wraps the status in an ImTextMsg, whose content is the status description and whose
     * new-content is the whole ImState as JSON. It turns that into a DbChatMessage through
     * IDealMessageService. If the service is not registered, the method returns before anything is
     * deleted, so the previous status message is kept.
     */
    private void insertNewMessage(DbChatConversation conversation, ImState state) {
        StateMsg msg = StateMsg.createStateMsg(conversation);
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setContent(state.getDesc());
        imTextMsg.setMsgNewType(44);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(state));
        IDealMessageService service = XtcRouter.getService(IDealMessageService.class);
        if (service == null) {
            return;
        }
        DbChatMessage message = service.toDbChatMessage(msg, JSONUtil.toJSON(imTextMsg).getBytes());
        // Old status messages are removed only after the new one is built, right before the
        // insert.
        if (deleteStateMessageBatch(conversation.getConversationId())) {
            LogUtil.d(TAG, "替换当前状态：旧状态消息删除成功");
        }
        DBServeImpl.getInstance(mContext).insertConversationMsg(message);
    }

    /**
     * Deletes one message by conversation id and message id; a failed delete is reported as "0"
     * through StateDataBehavior and returns false.
     */
    public boolean deleteStateMessage(long conversationId, String msgId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("msgId", msgId);
        if (!mMessageRxDao.deleteByColumnName(map)) {
            StateDataBehavior.upDeleteResult(mContext, "0");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Deletes every message in the conversation matching the fixed conversation type and msgType
     * filters; a false result is also reported as "0".
     */
    public boolean deleteStateMessageBatch(long conversationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", 3);
        map.put("msgType", 140);
        if (!mMessageRxDao.deleteByColumnName(map)) {
            StateDataBehavior.upDeleteResult(mContext, "0");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 更新好友状态列表
     *
     * @param list 好友状态列表
     */
    public void updateStates(List<List<FriendState>> list) {
        // Each inner list is one value group of the map that FriendStateHelper.obtainLists passes
        // in; empty or null groups are skipped.
        for (List<FriendState> friendStates : list) {
            if (CollectionUtil.isEmpty(friendStates)) {
                continue;
            }
            for (FriendState state : friendStates) {
                String friendId = state.getFriendId();
                String url = state.getUrl();
                long endTime = state.getEndTime();
                // A fresh map per friend serves as both the lookup filter and the update filter.
                Map<String, Object> map = new HashMap<>();
                map.put("watchId", friendId);
                map.put("conversationType", 3);
                List<DbChatConversation> dList = mConversationRxDao.queryByMap(map);
                LogUtil.d(TAG, "用户需设置状态：" + dList);
                if (CollectionUtil.isEmpty(dList)) {
                    continue;
                }
                // Only the conversation fields change here; no status message is inserted or
                // deleted and no change notification is sent.
                DbChatConversation conversation = dList.get(0);
                conversation.setStateUrl(url);
                conversation.setStateEndTime(endTime);
                if (conversation == null) {
                    return;
                }
                if (mConversationRxDao.updateByMap(conversation, map)) {
                    LogUtil.d(TAG, "好友：" + friendId + "状态url: " + url
                            + " 截止时间" + endTime);
                }
            }
        }
    }

    /**
     * Reads the first stored status message of the conversation. It decodes the message bytes as
     * ImTextMsg JSON and then its new-content as ImState. It overwrites them only when the
     * incoming state expires later and has a different socialId. For example, stored expire 1000
     * with socialId "a" and incoming 2000 with "b" is rewritten; incoming 2000 with "a" is left
     * untouched.
     */
    public void refreshStateMsgByPersonalState(DbChatConversation conversation, final PersonalState state) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversation.getConversationId());
        map.put("conversationType", 3);
        map.put("msgType", 140);
        List<DbChatMessage> list = mMessageRxDao.queryByColumnName(map);
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        DbChatMessage message = list.get(0);
        if (message == null) {
            return;
        }
        // The bytes are decoded with the default charset, the same one getBytes() uses when they
        // are written.
        ImTextMsg imTextMsg = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
        ImState imState = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImState.class);
        if (state.getExpireTime() > imState.geExpireTime() && !state.getSocialId().equals(imState.getSocialId())) {
            imState.setUrl(state.getUrl());
            imState.setStatusId(state.getStatusId());
            imState.setExpireTime(state.getExpireTime());
            imState.setLikes(state.getLikes());
            imState.setWatchid(state.getWatchID());
            imState.setIsliked(state.isIsliked());
            imState.setSocialId(state.getSocialId());

            // Rebuilds the wrapper in the same shape as insertNewMessage, so readers of either
            // path see the same JSON layout.
            ImTextMsg stateTextMsg = new ImTextMsg();
            stateTextMsg.setContent(imState.getDesc());
            stateTextMsg.setMsgNewType(44);
            stateTextMsg.setMsgNewContent(JSONUtil.toJSON(imState));
            message.setMsg(JSONUtil.toJSON(stateTextMsg).getBytes());
            // The update reuses the query filter, and the conversation is notified only if the
            // write succeeds.
            if (mMessageRxDao.updateBy(message, map)) {
                ProviderNotifyUtils.notifyItemConversationChange(mContext, conversation);
            }
        }
    }
}
