/*
 * Builds the birthday-reminder row. Unlike the other factories, it accepts a null conversation by
 * putting an empty one in its place. The row text is a fixed string resource, and the preview text
 * comes from the base-data service.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.bean.PreviewMsgBean;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.bean.chat.DbChatConversation;

/**
 * 生日
 */
public class BirthdayConversationFactory implements ICreateChatViewState<ChatViewState> {
    private Context context;
    private static final String TAG = BirthdayConversationFactory.class.getSimpleName();

    public BirthdayConversationFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation conversation) {
            String text = BaseDataRouter.getService(context).getBirPrevTitle(context);
            ChatViewState chatViewState = new ChatViewState();
            // Substituting a new DbChatConversation for null means the getConversation() call
            // below never returns null.
            chatViewState.setConversation(conversation != null ? conversation : new DbChatConversation());
            chatViewState.setTvContentStr(context.getString(R.string.birthday_notice));
            // When a conversation is passed in, this sets the type on that same object, so the
            // caller's conversation is changed as well.
            chatViewState.getConversation().setConversationType(107);
            chatViewState.setIvHeadResId(R.drawable.os_brithday_tips);
            chatViewState.setIvHeadResIdDisable(R.drawable.os_brithday_tips);
            // The preview carries the text from getBirPrevTitle, while the content text above
            // stays the fixed notice string.
            PreviewMsgBean previewMsgBean = new PreviewMsgBean();
            previewMsgBean.setText(text);
            chatViewState.setPreviewMsgBean(previewMsgBean);
            return chatViewState;
    }
}
