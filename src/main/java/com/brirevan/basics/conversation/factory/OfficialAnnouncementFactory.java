/*
 * Builds the view state for an official announcement from an existing conversation, using its
 * title as the label. When the BaseDataRouter service reports first use, the unread count is set
 * to -1 and a first-use flag is passed on.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.bean.chat.DbChatConversation;

public class OfficialAnnouncementFactory implements ICreateChatViewState<ChatViewState> {

    private static final String TAG = "OfficialAnnouncementFactory";

    private final Context context;

    public OfficialAnnouncementFactory(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewState createChatViewState(DbChatConversation chatConversation) {
        ChatViewState chatViewState = new ChatViewState();
        // There is no null fallback here, so the argument must be non-null because getTitle() is
        // called on it next.
        chatViewState.setConversation(chatConversation);
        chatViewState.setTvContentStr(chatConversation.getTitle());
        boolean firstUse = BaseDataRouter.getService(context).isFirstUseOfficialAnnouncement(context);
        if (firstUse) {
            chatConversation.setUnreadCount(-1);
        }
        chatViewState.setFirstUse(firstUse);
        chatViewState.setIvHeadResId(R.drawable.ic_os_official_announcement);
        // The same drawable is used for the enabled and disabled states.
        chatViewState.setIvHeadResIdDisable(R.drawable.ic_os_official_announcement);

        return chatViewState;
    }
}
