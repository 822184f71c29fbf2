/*
 * Builds the list-row state for the announcement conversation. The row text is the conversation
 * title, and the announcement icon is used for both the enabled and disabled states. The
 * nearby-activity list is fetched from the base-data service on every call and attached to the
 * state.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.basics.conversation.util.IWatchBaseData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbNearByActivity;

import java.util.List;

/**
 * 公告的创建
 */
public class ActivityNearByFactory implements ICreateChatViewState<ChatViewState> {
    private static final String TAG = "osweichat_" + ActivityNearByFactory.class.getSimpleName();
    private final Context context;

    public ActivityNearByFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        // The service and the list are looked up on each call, so every new state carries the
        // current activity list.
        IWatchBaseData baseDataRouter = BaseDataRouter.getService(context);
        List<DbNearByActivity> list = baseDataRouter.getNearByActivities(context);
        ChatViewState chatViewState = new ChatViewState();
        chatViewState.setConversation(conversation);
        // conversation must be non-null, because getTitle is called on it directly.
        chatViewState.setTvContentStr(conversation.getTitle());
        chatViewState.setIvHeadResId(R.drawable.weichat_ic_announcement);
        // The disabled icon is the same drawable, so the row looks the same when it is disabled.
        chatViewState.setIvHeadResIdDisable(R.drawable.weichat_ic_announcement);
        chatViewState.setDbNearByActivities(list);

        return chatViewState;
    }
}
