/*
 * Feeds the conversation list to BaseDelegateAdapter. notifyData wraps the conversations with a
 * header item and, when allowed, a footer item, and stamps every item with the number of
 * conversations of type 3 with account type 1. It then refreshes fully in forbid mode, or through
 * a ConversationDiffCallback otherwise. A second copy of the items, mList, is kept here and read
 * by getViewType, so notifyData and setItemData update it alongside the base list.
 */
package com.brirevan.osweichat.adapter;

import android.content.Context;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.factory.FooterFactory;
import com.brirevan.basics.conversation.factory.HeaderFactory;
import com.brirevan.basics.conversation.util.ConversationSwitchUtils;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.osweichat.adapter.diff.ConversationDiffCallback;
import com.brirevan.osweichat.utils.ConversationSwitchModeUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationDelegateAdapter extends BaseDelegateAdapter<ChatViewState> {

    private static final String TAG = "osweichat_" + ConversationDelegateAdapter.class.getSimpleName();
    private boolean isFirstUpdate = true;
    private int watchAccount;
    private boolean isForbidMode;
    private final List<ChatViewState> mList = new ArrayList<>();
    private final Context context;

    public ConversationDelegateAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int getViewType(int position) {
        // Reads the local copy rather than the base list. Null items become the placeholder type
        // -1 and type 203 keeps its type in every mode. In the primary OS mode all other items
        // become 206; otherwise 202, 204 and 205 keep their types, and the rest become 200 when
        // the switch mode is 2, else 201.
        ChatViewState chatViewState = mList.get(position);
        if (chatViewState == null) {
            return -1;
        }
        int type = chatViewState.getConversation().getConversationType();
        if (type == 203) {
            return 203;
        }
        if(ModeStatusUtil.isCurrentPrimaryOsType()){
            return 206;
        }
        if (type == 202) {
            return 202;
        }
        if (type == 204) {
            return 204;
        }
        if (type == 205) {
            return 205;
        }
        if (ConversationSwitchModeUtil.switchMode() == 2) {
            return 200;
        }
        return 201;
    }

    public void notifyData(List<ChatViewState> list, boolean isForbidMode) {
        // Set before the list is built because isShowFooter reads it to decide on the footer.
        this.isForbidMode = isForbidMode;
        if (mList != null) {
            mList.clear();
            /**
             * 头部底部一起传到适配器
             */
            mList.addAll(addHeaderAndFooter(list));

            if (isForbidMode) {
                notifyDataList(mList);
            } else {
                /*先赋值*/
                ConversationDiffCallback callback = new ConversationDiffCallback();
                callback.setCalDataList(getDataList(), mList);
                notifyDataList(mList, callback);
            }
            // Stays true until the first notifyData call has pushed data.
            isFirstUpdate = false;
        }
    }

    /**
     * 在列表的头部添加一个装头部的bean，底部同理。
     * @param list
     * @return
     */
    public List<ChatViewState> addHeaderAndFooter(List<ChatViewState> list) {

        // Counted first because isShowFooter and setContactAccount both read watchAccount. For
        // example, 2 matching conversations give watchAccount 2, so a footer is shown outside the
        // primary OS mode.
        int contactAccount = dealContactAccount(list);
        watchAccount = contactAccount;
        List<ChatViewState> chatViewStates = new ArrayList<>();
        ChatViewState chatViewState = new HeaderFactory(context).createChatViewState(null);
        chatViewStates.add(chatViewState);
        chatViewStates.addAll(list);
        if (isShowFooter()) {
            ChatViewState footerStates = new FooterFactory(context).createChatViewState(null);
            chatViewStates.add(footerStates);
        }
        // Header and footer receive the count too, not only the conversations.
        setContactAccount(chatViewStates);
        return chatViewStates;
    }


    /**
     * 处理没有添加监护人的功能
     *
     * @param data
     * @return
     */
    private int dealContactAccount(List<ChatViewState> data) {
        int contactCount = 0;
        for (ChatViewState vs : data) {
            DbChatConversation chatConversation = vs.getConversation();
            if (chatConversation.getConversationType() == 3 && chatConversation.getAccountType() == 1) {
                contactCount++;
            }


        }
        return contactCount;

    }

    private boolean isShowFooter() {
        // 监护人邀请与好友邀请显示在同一底部
        if(ModeStatusUtil.isCurrentPrimaryOsType()){
            return false;
        }

        if (isForbidMode) {
            return true;
        } else {
            boolean makeFriendsSDK = ConversationSwitchUtils.isBleAddFriendEnabled(context);

            return watchAccount != 0 || makeFriendsSDK;

        }


    }

    private void setContactAccount(List<ChatViewState> mList) {
        for (ChatViewState c : mList) {
            c.setContactAccount(watchAccount);
        }
    }

    public void setItemData(int position, ChatViewState chatViewState) {
      // Only an in-range position updates the local copy used for view types; the base list is
      // then updated through setSingleData.
      if (position >= 0 && position < mList.size()) {
          mList.set(position, chatViewState);
      }
      setSingleData(position,chatViewState);
    }

    @Override
    public int getItemCount() {
        return getDataList() == null ? 0 : getDataList().size();
    }

    public boolean getIsFirstUpdate() {
        return isFirstUpdate;
    }
}
