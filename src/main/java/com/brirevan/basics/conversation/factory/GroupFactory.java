/*
 * Builds rows for group conversations, picking icons by group type and setting the function switch
 * for the two switch-controlled group types before handing the row to setCommonData. One
 * ContactManager, obtained from the application context at construction, is reused on every call.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

/**
 *
 * 群聊聚友会话对象创建工厂类
 *
 */
public class GroupFactory implements ICreateChatViewState<ChatViewState> {

    private static final String TAG = GroupFactory.class.getSimpleName();

    private final Context context;

    private final ContactManager contactManager;

    public GroupFactory(Context context) {
        this.context = context;
        contactManager = ContactManager.getInstance(this.context.getApplicationContext());
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        // Both switches are read on every call, though at most one is used for a given row;
        // conversation must be non-null.
        boolean isGroupFunOn = WeiChatFunSwitchUtil.isFunSwitchOpen(context,
                "com.brirevan.weichatgroup", true);
        boolean isClassGroupFunOn = WeiChatFunSwitchUtil.isFunSwitchOpen(context,
                "com.brirevan.classgroup", true);

        ChatViewState chatViewState = new ChatViewState();
        chatViewState.setConversation(conversation);
        chatViewState.setTvContentStr(conversation.getTitle());
        // Only group types 2 and 1 get a function switch here, the same pairing
        // updateChatViewStateList later refreshes; other types keep the row's default.
        if (conversation.getGroupType() == 2) {
            chatViewState.setFunSwitch(isClassGroupFunOn);
            chatViewState.setIvHeadResId(R.drawable.ic_wechat_calss);
            chatViewState.setIvHeadResIdDisable(R.drawable.ic_wechat_calss_disable);
        } else if (conversation.getGroupType() == 1) {
            chatViewState.setFunSwitch(isGroupFunOn);
            chatViewState.setIvHeadResId(R.drawable.ic_wechat_group);
            chatViewState.setIvHeadResIdDisable(R.drawable.ic_wechat_group_disable);
        } else if (GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType())) {
            chatViewState.setIvHeadResId(R.drawable.ic_wechat_family_dialog);
            chatViewState.setIvHeadResIdDisable(R.drawable.ic_wechat_family_dialog);
        } else if (conversation.getGroupType() == 4) { //与班级群使用相同图标
            chatViewState.setIvHeadResId(R.drawable.ic_wechat_calss);
            chatViewState.setIvHeadResIdDisable(R.drawable.ic_wechat_calss);
        } else if (conversation.getGroupType() == 5) {
            chatViewState.setIvHeadResId(R.drawable.ic_os_subscript_homework);
            chatViewState.setIvHeadResIdDisable(R.drawable.ic_os_subscript_homework);
        }
        // A group type matching no branch leaves both icon ids unset; setCommonData runs last,
        // after icons and switch are in place, and is passed the same row it is called on.
        chatViewState.setCommonData(context, chatViewState, contactManager,TAG);
        return chatViewState;
    }
}
