/*
 * Routes a single chat-message deletion to the strategy that matches the message type. getInstance
 * lazily creates one shared instance that keeps the context from its first call; contexts passed
 * to later calls are ignored. deleteMessage rejects a null message or null id, adds messages with
 * status 1 to DataCache's list of sending messages that were deleted, then picks a strategy
 * singleton and gives it the stored context and the message.
 */
package com.brirevan.space.serve;

import android.content.Context;

import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.space.delete.stragety.CommonMsgDeleteStragety;
import com.brirevan.space.delete.stragety.IChatMessageDeleteStrategy;
import com.brirevan.space.delete.stragety.LivePhotoMsgDeleteStragety;
import com.brirevan.space.delete.stragety.NaviMsgDeleteStrategy;
import com.brirevan.space.delete.stragety.PhotoMsgDeleteStragety;
import com.brirevan.space.delete.stragety.VideoMsgDeleteStragety;
import com.brirevan.space.delete.stragety.VoiceMsgDeleteStragety;

/**
 * 聊天信息删除策略
 */
public class ChatMsgDeleteImpl implements IChatMsgDeleteServe {
    private static final String TAG = "ChatMsgDeleteImpl";

    private static volatile IChatMsgDeleteServe instance;

    private Context mContext;

    private ChatMsgDeleteImpl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's context is kept, and
     * both callers in this code pass an application context.
     */
    public static IChatMsgDeleteServe getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatMsgDeleteImpl.class) {
                if (instance == null) {
                    instance = new ChatMsgDeleteImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void deleteMessage(DbChatMessage dbChatMessage) {
        // The message id is needed because strategies locate both the file and the row through it,
        // as the voice strategy does.
        if (dbChatMessage == null || dbChatMessage.getMsgId() == null) {
            LogUtil.i(TAG, "ChatMsgDeleteImpl delete but dbChatMessage == null " +
                    "|| dbChatMessage.getMsgId() == null. dbChatMessage:" + dbChatMessage);
            return;
        }
        LogUtil.i(TAG, "delete: " + dbChatMessage);
        // 正在发送中的消息，发送成功后要做删除处理；
        if (dbChatMessage.getStatus() == 1) {
            // 正在发送中的消息添加到一个列表中，示数据源
            DataCache.getInstance().putSendingDeletedMsg(dbChatMessage.getMsgId());
        }

        // 根据消息类型选择相应的删除策略
        IChatMessageDeleteStrategy deleteStrategy;
        // Strategy selection by type: for example, 127 matches the second branch and goes to the
        // video strategy. 121 goes to the photo strategy, and any type not listed falls through to
        // the common strategy.
        if (dbChatMessage.getMsgType() == 100) {
            deleteStrategy = VoiceMsgDeleteStragety.getInstance();
        } else if (dbChatMessage.getMsgType() == 104
                || dbChatMessage.getMsgType() == 127
                || dbChatMessage.getMsgType() == 135) {
            deleteStrategy = VideoMsgDeleteStragety.getInstance();
        } else if (dbChatMessage.getMsgType() == 132
                || dbChatMessage.getMsgType() == 133) {
            deleteStrategy = LivePhotoMsgDeleteStragety.getInstance();
        } else if (dbChatMessage.getMsgType() == 105
                || dbChatMessage.getMsgType() == 122
                || dbChatMessage.getMsgType() == 126
                || dbChatMessage.getMsgType() == 121) {
            deleteStrategy = PhotoMsgDeleteStragety.getInstance();
        } else if (dbChatMessage.getMsgType() == 107) {
            deleteStrategy = NaviMsgDeleteStrategy.getInstance();
        } else {
            deleteStrategy = CommonMsgDeleteStragety.getInstance();
        }

        // The stored singleton context is passed, not a per-call one.
        deleteStrategy.deleteMessage(mContext, dbChatMessage);
    }
}
