/*
 * Binds a list of chat conversations to RecyclerView rows, each showing an avatar and a title, and
 * passes row clicks to an optional listener. One-to-one chats get a default head first. A
 * ContactHeadManager, built with this adapter as its display strategy, then loads the contact's
 * head and hands the drawable back through showContactPortrait. Group chats get a fixed icon
 * chosen by group type. Every image goes through Glide with the same mask and error options.
 */
package com.brirevan.share.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.library.GlideApp;
import com.brirevan.share.R;

import java.util.List;

/**
 * 会话列表的适配器
 */
public class ShareToChatAdapter extends RecyclerView.Adapter<ShareToChatAdapter.FriendHolder>
        implements IShowHeadToViewStrategy {
    private static final String TAG = "Share_Msg_" + ShareToChatAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * This is the list passed to the constructor, held by reference, so refreshData changes the
     * caller's list too.
     */
    private List<DbChatConversation> conversationList;
    private OnItemClickListener itemClickListener;
    /**
     * Shared Glide options: each avatar is masked by the avatar frame drawable, and the default
     * portrait is shown when a load fails.
     */
    private RequestOptions option;
    private RequestManager glideManager;
    private ContactHeadManager manager;
    private Context context;
    private ContactManager contactManager;

    public ShareToChatAdapter(Context context, List<DbChatConversation> conversationList) {
        inflater = LayoutInflater.from(context);
        this.conversationList = conversationList;
        glideManager = GlideApp.with(context);
        // Registering this adapter as the strategy makes the manager call showContactPortrait to
        // put the loaded head into the view.
        manager = new ContactHeadManagerConfig.Builder()
                .setShowHeadStrategy(this)
                .setContext(context)
                .build();
        option = RequestOptions
                .bitmapTransform(new MaskTransformation(R.drawable.ic_avatar_frame))
                .error(R.drawable.ic_portrait_default);
        contactManager = ContactManager.getInstance(context);
        // The application context is kept for resource and manager calls after the constructor,
        // while Glide and the inflater use the context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_share_message, parent, false);
        return new FriendHolder(convertView);
    }

    @Override
    public void onBindViewHolder(FriendHolder holder, int position) {
        final DbChatConversation conversation = conversationList.get(position);
        // Holders are recycled, so both head-manager tags are reset before binding, and a new item
        // does not inherit the previous item's values.
        holder.ivChatIcon.setTag(R.string.contact_head_dislocation_tag,null);
        holder.ivChatIcon.setTag(R.string.contact_head_last_update_tag,null);
        // 3: 单聊, 4: 群聊
        if (conversation.getConversationType() == 3) {
            // The default head shows at once; showHead may later replace it through
            // showContactPortrait.
            loadDefaultIcon(contactManager.getDefaultHead(context), holder.ivChatIcon);
            ContactBean contactBean = contactManager.getContactByWatchId(conversation.getAccountId());
            // The head is requested at 44dp square, converted to pixels for the current screen
            // density.
            int widthPx = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
            int heightPx = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
            manager.showHead(context, contactBean, holder.ivChatIcon, widthPx, heightPx);
        } else if (conversation.getConversationType() == 4) {
            // Group types 1 and 7 and any unknown type get the generic group icon, 2 gets the
            // class icon, and family types get the family icon. For example, group type 7 shows
            // group_icon. Conversation types other than 3 and 4 load no icon here.
            if (conversation.getGroupType() == 1 ||
                    conversation.getGroupType() == 7) {
                loadDefaultIcon(R.drawable.group_icon, holder.ivChatIcon);
            } else if (conversation.getGroupType() == 2) {
                loadDefaultIcon(R.drawable.class_icon,holder.ivChatIcon);
            } else if (GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType())) {
                loadDefaultIcon(R.drawable.ic_family_dialog,holder.ivChatIcon);
            } else {
                loadDefaultIcon(R.drawable.group_icon, holder.ivChatIcon);
            }
        }
        holder.tvChatName.setText(conversation.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The conversation is captured as final when the row is bound, so a click reports
                // the item this row showed at that time.
                clickItem(conversation);
            }
        });
    }

    /**
     * Glide's load takes an Object here, so callers can pass a boxed drawable resource id or a
     * Drawable.
     */
    private void loadDefaultIcon(Object portraitUrl, ImageView ivPortrait) {
        glideManager
                .load(portraitUrl)
                .apply(option)
                .into(ivPortrait);
    }

    /**
     * Clicks are dropped while no listener is set.
     */
    private void clickItem(DbChatConversation conversation){
        if(itemClickListener != null){
            itemClickListener.clickItem(conversation);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<DbChatConversation> conversationList) {
        // An empty input returns before notifying, so this method cannot clear the list.
        if(CollectionUtil.isEmpty(conversationList))
            return;
        // When the caller passes the held list itself, the copy is skipped, because clear() would
        // also empty the source before addAll.
        if (this.conversationList != conversationList) {
            this.conversationList.clear();
            this.conversationList.addAll(conversationList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return conversationList.size();
    }

    class FriendHolder extends RecyclerView.ViewHolder {

        ImageView ivChatIcon;
        TextView tvChatName;

        FriendHolder(View itemView) {
            super(itemView);
            ivChatIcon = (ImageView) itemView.findViewById(R.id.iv_chat_icon);
            tvChatName = (TextView) itemView.findViewById(R.id.tv_chat_name);
            // The selector background is set once per holder, when the view is created, and not on
            // each bind.
            itemView.setBackgroundResource(R.drawable.selector_weichat_list_item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void clickItem(DbChatConversation conversation);
    }

    @Override
    public void showContactPortrait(Context context, ContactHeadManager contactHeadManager, ContactBean contactBean,
                                    View iconView, BitmapDrawable drawable) {
        // The tags are cleared here as in onBindViewHolder, and the drawable goes through the same
        // mask as the default icons. Views that are not ImageViews are ignored.
        iconView.setTag(R.string.contact_head_dislocation_tag,null);
        iconView.setTag(R.string.contact_head_last_update_tag,null);
        if(iconView instanceof ImageView){
            this.glideManager
                    .load(drawable)
                    .apply(option)
                    .into((ImageView)iconView);
        }
    }
}
