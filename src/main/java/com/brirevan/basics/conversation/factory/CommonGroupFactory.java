/*
 * Builds the ordinary group-chat row. It reads a feature switch that defaults to on, and a
 * first-use flag stored under its own preference key. Both are recorded on the state along with
 * separate icons for the enabled and disabled states. Finally, setCommonData fills the shared
 * fields using the ContactManager cached at construction.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.basics.conversation.util.IWatchBaseData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

/**
 * 普通群的创建
 */
public class CommonGroupFactory implements ICreateChatViewState<ChatViewState> {
    private final Context context;
    private final ContactManager contactManager;
    private static final String TAG = CommonGroupFactory.class.getSimpleName();

    public CommonGroupFactory(Context context) {
        this.context = context;
        // The ContactManager is fetched once with the application context and reused on every
        // call.
        this.contactManager = ContactManager.getInstance(this.context.getApplicationContext());
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        // Re-read on every call, so a changed switch shows up in the next state created. The last
        // argument, true, applies when no value is stored.
        boolean switchIsOn = WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.weichatgroup", true);   // 本地默认开启
        IWatchBaseData router = BaseDataRouter.getService(context);
        ChatViewState chatViewState = new ChatViewState();
        chatViewState.setConversation(conversation);
        chatViewState.setTvContentStr(conversation.getTitle());
        // This first-use key differs from the class-group key, so the two group types track first
        // use separately.
        chatViewState.setFirstUse(router.queryIsFirstUse(context, "sp_weichat_first_use_group"));
        //开关
        chatViewState.setFunSwitch(switchIsOn);
        chatViewState.setIvHeadResId(R.drawable.ic_wechat_create_group);
        // The disabled icon differs from the enabled one, which lets the row show the switch-off
        // state.
        chatViewState.setIvHeadResIdDisable(R.drawable.ic_wechat_create_group_disable);
        // setCommonData runs after every group-specific field has been set on the state.
        chatViewState.setCommonData(context, chatViewState, contactManager, TAG);
        return chatViewState;
    }
}
