/*
 * Builds the make-friend entry row with its title, a stored first-use flag, the make-friend
 * function switch and, when that switch is on, a label.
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
 * 注释:聚友会话对象创建工厂类
 *
 */
public class MakeFriendFactory implements ICreateChatViewState<ChatViewState> {

    private static final String TAG = MakeFriendFactory.class.getSimpleName();

    private final Context context;

    public MakeFriendFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        // Read once per call and used both for the row's funSwitch and to decide whether a label
        // is set.
        boolean isMakeFriendFunOn = WeiChatFunSwitchUtil.isFunSwitchOpen(context,
                "com.brirevan.bleaddfriend", true);
        ChatViewState chatViewState = new ChatViewState();
        // conversation must be non-null, since its title is read on the next line.
        chatViewState.setConversation(conversation);
        chatViewState.setTvContentStr(conversation.getTitle());
        chatViewState.setFirstUse(BaseDataRouter.getService(context).queryIsFirstUse(context,
                "sp_weichat_first_use_make_friend"));
        chatViewState.setFunSwitch(isMakeFriendFunOn);
        chatViewState.setIvHeadResId(R.drawable.weichat_ic_make_friend);
        chatViewState.setIvHeadResIdDisable(R.drawable.weichat_ic_make_friend_disable);
        // With the switch off no label is set, so the row keeps whatever label ChatViewState
        // starts with; updateChatViewStateList later refreshes funSwitch for type 100 but never
        // the label.
        if (isMakeFriendFunOn){
            chatViewState.setLabelTvStr(context.getString(R.string.making_friend));
        }
        return chatViewState;
    }

}
