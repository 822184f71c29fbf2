/*
 * Builds the class-group row. It reads a feature switch that defaults to on, and a first-use flag
 * stored under its own preference key. Both are recorded on the state along with separate icons
 * for the enabled and disabled states. Finally, setCommonData fills the shared fields using the
 * cached ContactManager.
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
 * 班级群的创建
 */
public class ClassGroupFactory implements ICreateChatViewState<ChatViewState> {
    private final Context context;
    private final ContactManager contactManager;
    private static final String TAG = ClassGroupFactory.class.getSimpleName();

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
        // The switch is read again on every call, so a change appears the next time a row is
        // created. The last argument, true, is the value used when nothing is stored.
        boolean switchIsOn = WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.classgroup", true);   // 本地默认开启
        IWatchBaseData router = BaseDataRouter.getService(context);
        ChatViewState chatViewState = new ChatViewState();
        chatViewState.setConversation(conversation);
        chatViewState.setTvContentStr(conversation.getTitle());
        // This first-use key differs from the one CommonGroupFactory uses, so the two group types
        // keep separate first-use flags.
        chatViewState.setFirstUse(router.queryIsFirstUse(context, "sp_weichat_first_use_class_group"));
        //开关
        chatViewState.setFunSwitch(switchIsOn);
        chatViewState.setIvHeadResId(R.drawable.ic_wechat_calss);
        chatViewState.setIvHeadResIdDisable(R.drawable.ic_wechat_calss_disable);
        // setCommonData runs last, after the conversation, title, switch and icons have been set
        // on the state.
        chatViewState.setCommonData(context, chatViewState, contactManager, TAG);
        return chatViewState;
    }

    /**
     * Caches the ContactManager obtained with the application context, so each createChatViewState
     * call reuses it.
     */
    public ClassGroupFactory(Context context) {
        this.context = context;
        this.contactManager = ContactManager.getInstance(this.context.getApplicationContext());
    }


}
