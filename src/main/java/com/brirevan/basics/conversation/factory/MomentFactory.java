/*
 * Builds the view state for the moment entry. It takes the given conversation, or a new empty one
 * when null, and fills in a localized label, the unread count and dot flag from MomentDataUtil, a
 * time from the BaseDataRouter service, type 202, two icons and the switch state.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.basics.conversation.util.MomentDataUtil;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

public class MomentFactory implements ICreateChatViewState<ChatViewState> {

    private static final String TAG = MomentFactory.class.getSimpleName();

    private final Context context;

    public MomentFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation chatConversation) {
        // The switch defaults to true, so the entry stays enabled when no value is stored for
        // "com.brirevan.moment".
        boolean funSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.moment", true);

        ChatViewState chatViewState = new ChatViewState();
        // The null fallback keeps getConversation() non-null for the time and type setters below,
        // which would otherwise throw on a null argument.
        chatViewState.setConversation(chatConversation == null ? new DbChatConversation() : chatConversation);
        chatViewState.setTvContentStr(context.getString(R.string.moment_news));
        chatViewState.setUnReadNumber(MomentDataUtil.queryUnReadNum(context));
        chatViewState.setShowPoint(MomentDataUtil.queryIsShowUnReadPoint(context));
        // Replaces whatever creation time the passed conversation carried with the moment time,
        // changing the caller's object in place when one was given.
        chatViewState.getConversation().setCreateTime(BaseDataRouter.getService(context).getMomentTime(context));
        chatViewState.getConversation().setConversationType(202);
        chatViewState.setIvHeadResId(R.drawable.ic_wechat_friends_story);
        chatViewState.setIvHeadResIdDisable(R.drawable.ic_wechat_friends_story_disable);
        chatViewState.setFunSwitch(funSwitch);
        return chatViewState;
    }
}
