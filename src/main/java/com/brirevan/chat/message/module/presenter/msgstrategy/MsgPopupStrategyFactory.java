package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Returns one popup strategy per message type and caches it in a static map for as long as the
 * same Context is passed.
 */
public class MsgPopupStrategyFactory {

    private static final String TAG = "MsgStrategyStrategyFactory";
    /**
     * Keyed by message type. The pool is cleared whenever a call passes a different Context.
     */
    private static final HashMap<Integer, IMsgPopupStrategy> STRATEGY_POOL = new HashMap<>();
    private static WeakReference<Context> sPoolContext;

    private MsgPopupStrategyFactory() {
    }

    /**
     * 获取对应消息类型的策略实例
     *
     * @param context 上下文环境
     * @param chatMsg 业务消息
     * @return chatMsg!=null 返回对应消息的策略实例, chatMsg==null返回空实现
     */
    public static IMsgPopupStrategy getIMsgPopupStrategy(Context context, ChatMsg chatMsg) {
        // NoStrategy results are never cached, so a fresh instance is built on every call that
        // reaches them.
        if (chatMsg == null) {
            return new NoStrategy(context);
        }
        int msgType = chatMsg.getMsgType();
        // This is checked before the cache, and the long-click upload below runs on every call.
        if (ConversationManager.getInstance().getConversation() == null) {
            return new NoStrategy(context);
        }
        //上报长按消息
        MessageBigDataSender.uploadLongClickMessage(context, chatMsg);
        if (sPoolContext == null || sPoolContext.get() != context) {
            STRATEGY_POOL.clear();
            sPoolContext = new WeakReference<>(context);
        }
        IMsgPopupStrategy msgPopupStrategy = STRATEGY_POOL.get(msgType);
        if (msgPopupStrategy != null) {
            return msgPopupStrategy;
        }
        //按照消息类型生成策略实例
        switch (msgType) {
            case 101:
            case 120:
                msgPopupStrategy = new TextMsgClickPopupStrategy(context);
                break;
            case 105:
                msgPopupStrategy = new PhotoMsgClickPopupStrategy(context);
                break;
            case 104:
                msgPopupStrategy = new VideoMsgClickPopupStrategy(context);
                break;
            case 100:
                msgPopupStrategy = new VoiceMsgClickPopupStrategy(context);
                break;
            case 102:
                msgPopupStrategy = new EmojiMsgClickPopupStrategy(context);
                break;
            case 132:
                msgPopupStrategy = new LivePhotoMsgClickPopupStrategy(context);
                break;
            case 126:
                msgPopupStrategy = new ShareWebMsgClickPopupStrategy(context);
                break;
            default:
                msgPopupStrategy = new OtherMsgClickPopupStrategy(context);
        }
        STRATEGY_POOL.put(chatMsg.getMsgType(), msgPopupStrategy);
        return msgPopupStrategy;
    }


}
