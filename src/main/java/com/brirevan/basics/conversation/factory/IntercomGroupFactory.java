/*
 * Builds the intercom-group entry row from its conversation title, a stored first-use flag, the
 * com.brirevan.voiceGroup function switch and a fixed label.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

/**
 *
 * 对讲群聊聚友会话对象创建工厂类
 *
 */
public class IntercomGroupFactory implements ICreateChatViewState<ChatViewState> {

    private static final String TAG = IntercomGroupFactory.class.getSimpleName();

    private final Context context;

    public IntercomGroupFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        // The switch is read on every call, so a newly built row reflects its current state;
        // conversation must be non-null because its title is read.
        boolean isIntercomGroupOn = WeiChatFunSwitchUtil.isFunSwitchOpen(context,
                "com.brirevan.voiceGroup", true);
        ChatViewState chatViewState = new ChatViewState();
        chatViewState.setConversation(conversation);
        chatViewState.setTvContentStr(conversation.getTitle());
        chatViewState.setFirstUse(BaseDataRouter.getService(context).queryIsFirstUse(context,
                "sp_first_use_intercom_group"));
        // updateChatViewStateList has no branch for type 207, so this funSwitch is only refreshed
        // when the row is built again.
        chatViewState.setFunSwitch(isIntercomGroupOn);
        chatViewState.setIvHeadResId(R.drawable.ic_item_group_intercom);
        chatViewState.setIvHeadResIdDisable(R.drawable.ic_item_group_intercom_disable);
        // The label is set whether or not the switch is on, unlike MakeFriendFactory, which sets
        // its label only when its switch is on.
        chatViewState.setLabelTvStr(context.getString(R.string.intercom_group));
        return chatViewState;
    }

}
