package com.brirevan.conversation.module.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.dao.BirthdayNoticeDbImpl;
import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.conversation.R;
import com.brirevan.conversation.module.adapter.diff.ConversationDataDiffCallback;
import com.brirevan.conversation.util.WeiChatResUtil;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.utils.HeadDressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * des : 会话列表适配器，可选一个头部View，其后为会话条目
 */
public class ChatConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ConversationBaseViewHolder.ClickCallBack {

    private static final String TAG = "ChatConversationAdapter";

    // view type
    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_CONVERSATION = 2;
    private static final int ITEM_VIEW_TYPE_LITE = 3;

    /**
     * 与WeiChatActivity.MSG_REFRESH_CONVERSATION一致，列表数据更新后通知重新加载装扮
     */
    private static final int MSG_REFRESH_CONVERSATION = 11;

    private final Context mContext;

    private final HandleLoadDressEventCallBack mHandleLoadDressEventCallBack;

    private final ContactManager contactManager;

    private final boolean hasTreeFrag;

    private final ConversationDataDiffCallback diffCallback = new ConversationDataDiffCallback();

    private List<ChatViewState> mData = new ArrayList<>();

    private View mHeaderView;

    private AdapterCallBack mCallBack;

    private boolean isConversionListScrolling;

    private boolean hasPreLoading;

    public ChatConversationAdapter(Context context, HandleLoadDressEventCallBack callBack) {
        mContext = context;
        mHandleLoadDressEventCallBack = callBack;
        contactManager = ContactManager.getInstance(context.getApplicationContext());
        hasTreeFrag = WeiChatResUtil.isBumblebeeVersion();
    }

    public void setCallBack(AdapterCallBack callBack) {
        mCallBack = callBack;
    }

    public void addHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    public List<ChatViewState> getData() {
        return mData;
    }

    public void setHasPreLoading(boolean hasPreLoading) {
        this.hasPreLoading = hasPreLoading;
    }

    /**
     * 滑动中不加载动态头像
     */
    public void setConversionListScrollIng(boolean scrolling) {
        boolean changed = isConversionListScrolling && !scrolling;
        isConversionListScrolling = scrolling;
        if (changed) {
            notifyItemRangeChanged(getHeaderCount(), mData.size());
        }
    }

    /**
     * 替换列表数据；预加载或原列表为空时整体刷新，否则按差异刷新
     */
    public void setData(List<ChatViewState> data) {
        List<ChatViewState> newData = data == null ? new ArrayList<ChatViewState>() : new ArrayList<>(data);
        if (hasPreLoading || mData.isEmpty()) {
            mData = newData;
            notifyDataSetChanged();
        } else {
            diffCallback.setCalDataList(mData, newData);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback, true);
            mData = newData;
            result.dispatchUpdatesTo(new OffsetUpdateCallback(getHeaderCount()));
            diffCallback.setChangeOpenGroupChat(false);
            diffCallback.setChangeOpenClassGroupChat(false);
        }
        if (mHandleLoadDressEventCallBack != null) {
            mHandleLoadDressEventCallBack.onHandleLoadDressEvent(MSG_REFRESH_CONVERSATION);
        }
    }

    /**
     * 按会话ID和类型找到条目并更新
     */
    public void updateChatViewState(DbChatConversation conversation) {
        if (conversation == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            DbChatConversation item = mData.get(i).getConversation();
            if (item != null && item.getConversationId() == conversation.getConversationId()
                    && item.getConversationType() == conversation.getConversationType()) {
                mData.get(i).setConversation(conversation);
                notifyItemChanged(i + getHeaderCount());
                return;
            }
        }
        LogUtil.d(TAG, "updateChatViewState not found: " + conversation.getConversationId());
    }

    public void updateFunSwitchChange(boolean isBleMakeFriendEnable, boolean isIntercomGroupEnable) {
        for (int i = 0; i < mData.size(); i++) {
            ChatViewState state = mData.get(i);
            int type = state.getConversation().getConversationType();
            if (type == 100) {
                state.setFunSwitch(isBleMakeFriendEnable);
                notifyItemChanged(i + getHeaderCount());
            } else if (type == 207) {
                state.setFunSwitch(isIntercomGroupEnable);
                notifyItemChanged(i + getHeaderCount());
            }
        }
    }

    public void updateGroupSwitch(boolean groupChatSwitchOpen) {
        diffCallback.setChangeOpenGroupChat(true);
        for (int i = 0; i < mData.size(); i++) {
            ChatViewState state = mData.get(i);
            DbChatConversation conversation = state.getConversation();
            if (conversation.getConversationType() == 101
                    || (conversation.getConversationType() == 4 && conversation.getGroupType() == 1)) {
                state.setFunSwitch(groupChatSwitchOpen);
                notifyItemChanged(i + getHeaderCount());
            }
        }
    }

    public void updateClassGroupSwitch(boolean classGroupSwitchOpen) {
        diffCallback.setChangeOpenClassGroupChat(true);
        for (int i = 0; i < mData.size(); i++) {
            ChatViewState state = mData.get(i);
            DbChatConversation conversation = state.getConversation();
            if (conversation.getConversationType() == 102
                    || (conversation.getConversationType() == 4 && conversation.getGroupType() == 2)) {
                state.setFunSwitch(classGroupSwitchOpen);
                notifyItemChanged(i + getHeaderCount());
            }
        }
    }

    public void setNicknames(HashMap<String, DbNickname> nicknames) {
        HeadDressUtil.updateDbNickname(nicknames);
        notifyItemRangeChanged(getHeaderCount(), mData.size());
    }

    public void setHeads(HashMap<String, DbHead> heads) {
        HeadDressUtil.updateDbHead(mContext, heads);
        notifyItemRangeChanged(getHeaderCount(), mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return ITEM_VIEW_TYPE_HEADER;
        }
        return ModeStatusUtil.isCurrentPrimaryOsType() ? ITEM_VIEW_TYPE_LITE : ITEM_VIEW_TYPE_CONVERSATION;
    }

    @Override
    public long getItemId(int position) {
        if (position < getHeaderCount()) {
            return Long.MIN_VALUE;
        }
        DbChatConversation conversation = mData.get(position - getHeaderCount()).getConversation();
        return conversation.getConversationId() * 1000 + conversation.getConversationType();
    }

    @Override
    public int getItemCount() {
        return mData.size() + getHeaderCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        ConversationViewHolderPool pool = ConversationViewHolderPool.getInstance(mContext);
        View view;
        if (viewType == ITEM_VIEW_TYPE_LITE) {
            view = pool.obtainLite();
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_lite_wei_chat, parent, false);
            }
        } else {
            view = pool.obtain();
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_wei_chat, parent, false);
            }
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ConversationNomalHolder holder = new ConversationNomalHolder(view, viewType, hasTreeFrag);
        holder.setOnclickCallBack(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof ConversationNomalHolder)) {
            return;
        }
        ConversationNomalHolder holder = (ConversationNomalHolder) viewHolder;
        int dataPosition = position - getHeaderCount();
        ChatViewState state = mData.get(dataPosition);
        DbChatConversation conversation = state.getConversation();
        holder.setChatConversation(conversation);
        holder.tvName.setText(state.getTvContentStr());

        int unread = state.getUnReadNumber() > 0 ? state.getUnReadNumber() : conversation.getUnreadCount();
        if (unread > 0) {
            holder.showCount(unread);
        } else {
            holder.hideCount();
        }

        if (holder.getItemViewType() == ITEM_VIEW_TYPE_LITE) {
            holder.unreadImage.setVisibility(unread <= 0 && state.isShowPoint() ? View.VISIBLE : View.GONE);
            return;
        }

        bindAvatar(holder, state, dataPosition);
        if (state.getLabelTvStr() != null && !state.getLabelTvStr().isEmpty()) {
            holder.showLabelTv(state.getLabelTvStr());
        } else {
            holder.hideLabelTv();
        }
        if (state.isFirstUse()) {
            holder.showRightNewTv();
        } else {
            holder.hideRightNewTv();
        }
        if (unread <= 0 && state.isShowPoint()) {
            holder.showRightNewIv();
        } else {
            holder.hideRightNewIv();
        }
    }

    private void bindAvatar(ConversationNomalHolder holder, ChatViewState state, int position) {
        DbChatConversation conversation = state.getConversation();
        holder.svgaIvDressHead.setImageDrawable(null);
        holder.tvName.getPaint().setShader(null);
        if (state.getIvHeadResId() != 0) {
            holder.avatarIv.setImageResource(state.isFunSwitch() || state.getIvHeadResIdDisable() == 0
                    ? state.getIvHeadResId() : state.getIvHeadResIdDisable());
            return;
        }
        RequestOptions options = new RequestOptions().error(R.drawable.default_custom_default);
        ContactBean bean = contactManager.getContactByWatchId(conversation.getAccountId());
        if (bean != null) {
            Glide.with(mContext.getApplicationContext()).load(bean.getPhotoPath())
                    .apply(options.signature(new ObjectKey(bean.getLastUpdatedTimestamp()))).into(holder.avatarIv);
        } else if (conversation.isDeleteFriend()
                && DeleteFriendHeadManager.getInstance().isHeadFileExists(conversation.getIcon())) {
            Glide.with(mContext.getApplicationContext())
                    .load(DeleteFriendHeadManager.getInstance().getHeadFilePath(conversation.getIcon()))
                    .apply(options).into(holder.avatarIv);
        } else if (conversation.getAccountType() == 0) {
            Glide.with(mContext.getApplicationContext())
                    .load(contactManager.getDefaultHeadPath(mContext, conversation.getRole())).apply(options).into(holder.avatarIv);
        } else {
            Glide.with(mContext.getApplicationContext())
                    .load(contactManager.getDefaultHead(mContext)).apply(options).into(holder.avatarIv);
        }
        if (!isConversionListScrolling) {
            HeadDressUtil.setDressHead(mContext, conversation.getWatchId(), holder.svgaIvDressHead);
        }
        HeadDressUtil.setNickname(conversation.getWatchId(), holder.tvName, position);
    }

    @Override
    public void dealOnclick(ConversationBaseViewHolder conversationViewHolder, DbChatConversation chatConversation) {
        if (mCallBack == null || chatConversation == null) {
            return;
        }
        switch (chatConversation.getConversationType()) {
            case 100:
                mCallBack.clickAddFriend();
                break;
            case 101:
                mCallBack.clickAddGroupConversation(chatConversation);
                break;
            case 102:
                mCallBack.clickAddClassGroupConversation(chatConversation);
                break;
            case 103:
                mCallBack.clickNearByActivityConversation(chatConversation);
                break;
            case 104:
                mCallBack.clickFriendsRecommendByActivityConversation(chatConversation);
                break;
            case 107:
                mCallBack.clickBirthdayEntranceConversation(chatConversation, BirthdayNoticeDbImpl.getInstance(mContext));
                break;
            case 108:
                mCallBack.clickOfficialAnnouncement(chatConversation);
                break;
            case 205:
                mCallBack.clickAutoReply();
                break;
            case 207:
                mCallBack.clickIntercomGroup(chatConversation);
                break;
            default:
                mCallBack.clickConversation(chatConversation);
                break;
        }
    }

    @Override
    public void dealOnLongClick(ConversationBaseViewHolder conversationViewHolder, DbChatConversation chatConversation) {
        if (mCallBack != null) {
            mCallBack.longClickPermanentConversion(chatConversation);
        }
    }

    /**
     * 差异刷新时跳过头部
     */
    private class OffsetUpdateCallback implements ListUpdateCallback {
        private final int offset;

        OffsetUpdateCallback(int offset) {
            this.offset = offset;
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position + offset, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position + offset, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition + offset, toPosition + offset);
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            notifyItemRangeChanged(position + offset, count, payload);
        }
    }

    /**
     * 装扮加载事件回调
     */
    public interface HandleLoadDressEventCallBack {
        void onHandleLoadDressEvent(int what);
    }

    /**
     * 条目点击回调
     */
    public interface AdapterCallBack {
        void longClickSingleConversation(String accountId, String nickName, int conversationType, int accountType);

        void longClickGroupConversation(DbChatConversation chatConversation);

        void longClickPermanentConversion(DbChatConversation conversation);

        void clickAddFriend();

        void clickConversation(DbChatConversation chatConversation);

        void clickAddGroupConversation(DbChatConversation conversation);

        void clickAddClassGroupConversation(DbChatConversation conversation);

        void clickNearByActivityConversation(DbChatConversation conversation);

        void clickFriendsRecommendByActivityConversation(DbChatConversation conversation);

        void clickGroupConversation(DbChatConversation conversation);

        void clickBirthdayEntranceConversation(DbChatConversation conversation, BirthdayNoticeDbImpl birthdayDb);

        void clickOfficialAnnouncement(DbChatConversation conversation);

        void clickIntercomGroup(DbChatConversation conversation);

        void clickAutoReply();
    }
}
