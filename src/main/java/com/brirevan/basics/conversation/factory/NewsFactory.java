/*
 * Builds the view state for the publish-news entry in the same way as MomentFactory, but with no
 * unread data or time. It keeps the given conversation or a new one, then sets a localized label,
 * type 105, enabled and disabled icons, and the shared switch.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

public class NewsFactory implements ICreateChatViewState<ChatViewState> {
    private static final String TAG = NewsFactory.class.getSimpleName();

    private final Context context;

    public NewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation chatConversation) {
        // Reads the same "com.brirevan.moment" switch as MomentFactory, defaulting to true, so both
        // rows are enabled or disabled together.
        boolean funSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.moment", true);
        ChatViewState chatViewState = new ChatViewState();
        // A null argument becomes an empty conversation so the type can be set on it. A non-null
        // one is changed in place, so the caller's object also ends up with type 105.
        chatViewState.setConversation(chatConversation == null ? new DbChatConversation() : chatConversation);
        chatViewState.setTvContentStr(context.getString(R.string.publish_news));
        chatViewState.getConversation().setConversationType(105);
        chatViewState.setIvHeadResId(R.drawable.ic_wechat_post_test);
        chatViewState.setIvHeadResIdDisable(R.drawable.ic_wechat_post_test_disable);
        chatViewState.setFunSwitch(funSwitch);
        return chatViewState;
    }
}
