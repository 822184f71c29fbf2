/*
 * Builds the friend-recommendation entry row from its conversation title, a stored first-use flag
 * and a fixed icon.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.bean.chat.DbChatConversation;

/**
 * 好友推荐入口的实体工厂类
 *
 */
public class FriendsRecommendFactory implements ICreateChatViewState<ChatViewState> {

    private static final String TAG = FriendsRecommendFactory.class.getSimpleName();

    private final Context context;

    public FriendsRecommendFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        ChatViewState chatViewState = new ChatViewState();

        // There is no null fallback here, unlike the header and footer factories; a null
        // conversation fails at getTitle on the next line.
        chatViewState.setConversation(conversation);
        chatViewState.setTvContentStr(conversation.getTitle());
        // The first-use value comes from the base-data service under this factory's own key, so
        // each entry type tracks it separately.
        chatViewState.setFirstUse(BaseDataRouter.getService(context).queryIsFirstUse(context,
                "sp_weichat_first_use_friends_recommend"));
        // The same resource is used for both states and no function switch is set, so this row
        // looks the same either way.
        chatViewState.setIvHeadResId(R.drawable.weichat_ic_chat_classmate);
        chatViewState.setIvHeadResIdDisable(R.drawable.weichat_ic_chat_classmate);

        return chatViewState;
    }
}
