/*
 * Shows contact accounts as invite rows and decides, on each tap, whether the tapped account may
 * join the group. Binding sets the nickname, colors it by the account's support code for the
 * current group type, and loads a masked avatar from the local header file or a default head. A
 * tap is debounced and then checked in a fixed order: closed group switch, support codes 0, 2, 4
 * and 3, then the group's member limit. The first failing check shows a short toast, and only an
 * account passing all of them is handed to the registered OnClickListener.
 */
package com.brirevan.chat.group.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.scalablecontainer.AppRelativeLayout;

import java.io.File;
import java.util.List;

/**
 * @detail 邀请好友列表的adapter
 */
public class InviteFriendAdapter extends RecyclerView.Adapter<InviteFriendAdapter.InviteFriendViewHolder> {
    private static final String TAG = GroupStringConstant.TAG;
    /**
     * The caller's list is stored as given, not copied, so binding and getItemCount always read
     * its current contents.
     */
    private List<DbChatAccount> mAccounts;
    private ContactManager contactManager;

    private Context mContext;

    /**
     * Holds the member count passed in minus one and never changes afterwards; for example
     * memberNum 31 gives 30, which blocks every invite when the limit constant is 30 or less.
     */
    private int mJoinGroupMemberNum;
    /**
     * groupType 1：普通群，2：班级群
     */
    private int groupType; //群类型

    /**
     * Stays null until setItemOnClickListener is called; a tap that passes every check does
     * nothing while it is null.
     */
    private OnClickListener mOnClickListener;


    /**
     * The conversation must be non-null because its group type is read here once and used for
     * every later bind and tap.
     */
    public InviteFriendAdapter(Context context, List<DbChatAccount> list, DbChatConversation conversation, int memberNum) {
        mContext = context;
        contactManager = ContactManager.getInstance(context);
        this.mAccounts = list;
        //将群类型存下来
        groupType = conversation.getGroupType();
        mJoinGroupMemberNum = memberNum - 1;
    }

    @Override
    public InviteFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invite_friend, parent, false);
        return new InviteFriendViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final InviteFriendViewHolder holder, int position) {
            DbChatAccount account = mAccounts.get(position);
            holder.setTvName(account);
            holder.setMemberIcon(account);
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }


    class InviteFriendViewHolder extends RecyclerView.ViewHolder {
        AppRelativeLayout mRlItem;
        TextView mTvName;
        ImageView memberIcon;

        /**
         * The click listener is attached once per holder and reads getAdapterPosition at tap time,
         * so a recycled holder acts on the row it currently shows.
         */
        InviteFriendViewHolder(View view) {
            super(view);
            this.mRlItem = (AppRelativeLayout) view.findViewById(R.id.rl_invite_friend_item);
            mTvName = (TextView) view.findViewById(R.id.group_member_name_tv);
            memberIcon = (ImageView) view.findViewById(R.id.group_member_icon_img);
            mRlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated taps in quick succession are dropped before any checks or toasts
                    // run.
                    if (SystemUtil.isFastDoubleClick()) {
                        return;
                    }
                    DbChatAccount account = mAccounts.get(getAdapterPosition());
                    LogUtil.i(TAG, "onClick: " + account);
                    int supportGroupState;
                    // The support code is read per group type: 2 for class groups, 1 for normal
                    // groups. Any other type, or a null code, is logged and the click is dropped.
                    if (groupType == 2 && account.getSupportClassGroupState() != null) {
                        supportGroupState = account.getSupportClassGroupState();
                    } else if (groupType == 1 && account.getSupportGroupChatZ() != null) {
                        supportGroupState = account.getSupportGroupChatZ();
                    } else {
                        LogUtil.i(TAG, "setTvName: groupType error. value: " + groupType);
                        return;
                    }

                    // A closed group switch wins over every support code; codes other than 0, 2, 3
                    // and 4, such as 1, fall through to the member-limit checks.
                    if (account.isGroupSwitchClose(account.getGroupChatSwitch())) {
                        dealCheckToast(mContext.getResources().getString(R.string.group_is_disabled));
                    } else if (supportGroupState == 0) {
                        dealCheckToast(mContext.getResources().getString(R.string.group_not_support));
                    }
                    else if (supportGroupState == 2) {
                        dealCheckToast(mContext.getResources().getString(R.string.group_version_not_support));
                    }
                    else if (supportGroupState == 4) {
                        // Code 4 gives a class-group message for type 2 and the general
                        // group-count message otherwise.
                        if (groupType == 2) {
                            dealCheckToast(mContext.getResources().getString(R.string.class_group_limit));
                        } else {
                            dealCheckToast(mContext.getResources().getString(R.string.group_count_limit));
                        }
                    } else if (supportGroupState == 3) {
                        dealCheckToast(mContext.getResources().getString(R.string.class_group_limit));
                    } else if (groupType == 1 && mJoinGroupMemberNum >= GroupStringConstant.MAX_GROUP_MEMBER_COUNT) {
                        dealCheckToast(mContext.getResources().getString(R.string.group_member_count));
                    } else if (groupType == 2 && mJoinGroupMemberNum >= GroupStringConstant.MAX_CLASS_GROUP_MEMBER_COUNT) {
                        dealCheckToast(mContext.getResources().getString(R.string.group_member_count));
                    } else {
                        if (mOnClickListener != null) {
                            mOnClickListener.clickItem(mAccounts.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }

        /**
         * Only the text color depends on the support code; the nickname is always set first.
         */
        void setTvName(DbChatAccount dbChatAccount) {
            mTvName.setText(dbChatAccount.getNickName());

            int supportGroupState;
            if (groupType == 2 && dbChatAccount.getSupportClassGroupState()!= null) {
                supportGroupState = dbChatAccount.getSupportClassGroupState();
            } else if (groupType == 1 && dbChatAccount.getSupportGroupChatZ() != null) {
                supportGroupState = dbChatAccount.getSupportGroupChatZ();
            } else {
                // Returning here leaves the nickname set but keeps whatever text color this view
                // already had.
                LogUtil.i(TAG, "setTvName: groupType error. value: " + groupType);
                return;
            }
            // Only code 1 gets the supported color; 0, 2, 3, 4 and any other value get the
            // unsupported color.
            if (supportGroupState == 1) {
                mTvName.setTextColor(mContext.getResources().getColor(R.color.support_group_text_color));
            } else {
                mTvName.setTextColor(mContext.getResources().getColor(R.color.not_support_group_text_color));
            }
        }

        /**
         * Both branches apply the same mask and error drawable; only a readable local file adds a
         * cache signature and a cross-fade.
         */
        void setMemberIcon(final DbChatAccount account) {
            String headerPath = ChatFileManager.getHeaderPath(account.getAvatar());

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new MaskTransformation(R.drawable.ic_avatar_frame))
                    .error(R.drawable.default_custom_default);
            // An empty avatar, one starting with "default", or an empty header path all fall back
            // to the contact manager's default head.
            if (TextUtils.isEmpty(account.getAvatar()) || account.getAvatar().startsWith("default") || TextUtils.isEmpty(headerPath)) {
                GlideApp
                        .with(mContext).load(contactManager.getDefaultHead(mContext))
                        .apply(requestOptions).into(memberIcon);
            } else {
                File file = new File(headerPath);
                if (file.exists()) {
                    // The file length becomes the cache key, so a replaced file of a different
                    // size is reloaded, while one of the same size reuses the cached image.
                    Key key = new ObjectKey(String.valueOf(file.length()));
                    RequestOptions requestOptions1 = requestOptions.signature(key);
                    GlideApp
                            .with(mContext).load(file).apply(requestOptions1).transition(DrawableTransitionOptions.withCrossFade()).into(memberIcon);
                } else {
                    GlideApp
                            .with(mContext).load(contactManager.getDefaultHead(mContext))
                            .apply(requestOptions).into(memberIcon);
                }
            }
        }

    }

    private void dealCheckToast(String toastText) {
        ToastUtil.showShortCover(mContext, toastText);
    }


    public void setItemOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void clickItem(DbChatAccount account);
    }
}
