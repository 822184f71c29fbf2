/*
 * Lists group accounts with a checkbox each, followed by one footer row, and tracks which accounts
 * are selected. The checked flag per list position is kept in map and the selected account ids in
 * choseIdList; setCheckedMember seeds both from the ids already in the group. An existing member
 * can be toggled only when the conversation's watch id matches the app's own, and otherwise the
 * box snaps back to checked. Other accounts pass support-code checks and a selection-size limit
 * before a toggle is recorded and the listener is told. Avatars come from ContactHeadManager,
 * which calls back into showContactPortrait.
 */
package com.brirevan.chat.group.module.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.library.GlideApp;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @detail 群成员列表展示的adapter
 */
public class ManageGroupAdapter extends RecyclerView.Adapter<ManageGroupAdapter.AddPlayGroupViewHolder> implements
        IShowHeadToViewStrategy{
    private static final String TAG = "ManageGroupAdapter";
    /**
     * The footer type is 0 and items are 1; the holder constructor looks up its views only for
     * type 1.
     */
    private static final int VIEWTYPE_FOOTER = 0;
    private static final int VIEWTYPE_ITEM = 1;

    private OnClickListener onPraiseListener;

    private List<DbChatAccount> accountsList;
    /**
     * Maps each list position to its checkbox state; the constructor puts false for every
     * position, and bind unboxes the entry for its position.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private Context context;
    /**
     * Ids already in the group; assigned only by setCheckedMember and read by every checkbox
     * change.
     */
    private List<String> checkedMemberList;
    /**
     * Ids currently selected, starting with the existing members that setCheckedMember finds;
     * getCheckedMember returns this same set.
     */
    private Set<String> choseIdList;
    private List<DbChatAccount> updateList;

    private ContactHeadManager headManager;

    /**
     * 群类型 1：普通群，2：班级群
     */
    private final int groupType;
    private DbChatConversation groupConversation;

    private ContactManager contactManager;


    /**
     * The map is filled for the list's size at construction, and the head manager is built with
     * this adapter as its display strategy.
     */
    public ManageGroupAdapter(List<DbChatAccount> accountsList, Context context, DbChatConversation groupConverstaion) {
        this.context = context;
        this.accountsList = accountsList;
        this.choseIdList = new HashSet<>();
        this.updateList = new ArrayList<>();
        this.groupConversation = groupConverstaion;
        for (int i = 0; i < accountsList.size(); i++) {
            map.put(i, false);
        }
        this.groupType = groupConversation.getGroupType();
        contactManager = ContactManager.getInstance(context);
        headManager = new ContactHeadManagerConfig.Builder().setShowHeadStrategy(this).setContext(this.context).build();
    }

    /**
     * Must be called before the user toggles any box, since the change listener reads
     * checkedMemberList. Each account whose id is in the list is added to choseIdList and marked
     * true in map.
     */
    public void setCheckedMember(List<String> list) {
        LogUtil.d(GroupStringConstant.TAG, "已经选中的列表：" + list);
        this.checkedMemberList = list;
        for (int i = 0; i < accountsList.size(); i++) {
            if (checkedMemberList.contains(accountsList.get(i).getAccountId())) {
                choseIdList.add(accountsList.get(i).getAccountId());
                map.put(i, true);
            }
        }
    }

    public class AddPlayGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView memberName;
        public ImageView memberIcon;
        public CheckBox checkMember;

        public AddPlayGroupViewHolder(View itemView, int type) {
            super(itemView);
            // A footer holder keeps all three views null, so only item rows may touch them.
            if (type == 1) {
                memberName = (TextView) itemView.findViewById(R.id.group_member_name_tv);
                memberIcon = (ImageView) itemView.findViewById(R.id.group_member_icon_img);
                checkMember = (CheckBox) itemView.findViewById(R.id.add_group_member_chk);
            }
        }
    }

    @Override
    public AddPlayGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_FOOTER) {
            final View viewFoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footview_finish, parent, false);
            return new AddPlayGroupViewHolder(viewFoot, viewType);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_play_group, parent, false);
            return new AddPlayGroupViewHolder(view, viewType);
        }
    }


    @Override
    public void onBindViewHolder(final AddPlayGroupViewHolder holder, final int position) {
        // The footer row has no views to bind and is skipped.
        if (getItemViewType(position) == VIEWTYPE_ITEM) {
            // The old listener is removed first so that setting the stored state below does not
            // fire it for the recycled row.
            holder.checkMember.setOnCheckedChangeListener(null);
            final DbChatAccount account = accountsList.get(position);
            int supportGroupState;
            if (groupType == 2) {
                // A null support code counts as 0 here, and any group type other than 2 reads
                // getSupportGroupChatZ.
                supportGroupState = account.getSupportClassGroupState() == null ? 0 : account.getSupportClassGroupState();
            } else {
                supportGroupState = account.getSupportGroupChatZ() == null ? 0 : account.getSupportGroupChatZ();
            }
            holder.memberName.setTextColor(supportGroupState == 1
                    ? context.getResources().getColor(R.color.support_group_text_color)
                    : context.getResources().getColor(R.color.not_support_group_text_color));
            holder.memberName.setText(account.getNickName());
            ContactBean contactBean = contactManager.getContactByWatchId(account.getAccountId());
            if (contactBean != null) {
                // The same 44dp dimension is requested for both width and height of the head.
                int with = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
                int height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
                headManager.showHead(context, contactBean, holder.memberIcon, with, height);
            } else {
                Log.i(TAG, "contactBean is null WatchId or MobileId:" + account.getAccountId());
                // The two head tags are cleared, as in showContactPortrait, before the default
                // head is loaded.
                holder.memberIcon.setTag(R.string.contact_head_dislocation_tag, null);
                holder.memberIcon.setTag(R.string.contact_head_last_update_tag, null);
                // Clearing first cancels any Glide request still pending on this recycled view, so
                // it cannot replace the default head later.
                GlideApp.
                        with(context).clear(holder.memberIcon);

                GlideApp.
                        with(context).load(contactManager.getDefaultHead(context)).into(holder.memberIcon);
            }

            holder.checkMember.setChecked(map.get(position));
            holder.checkMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Accounts already in the group follow a separate path from the support and
                    // limit checks below.
                    if (checkedMemberList.contains(account.getAccountId())) {
                        if (!TextUtils.isEmpty(groupConversation.getWatchId()) && groupConversation.getWatchId().equals(WeiChatApp.getWatchId())) {
                            LogUtil.d(GroupStringConstant.TAG, "isChecked:" + isChecked);
                            // map stores the new state, while choseIdList flips by membership;
                            // unchecking a preselected member removes its id.
                            map.put(position, isChecked);
                            if (choseIdList.contains(account.getAccountId())) {
                                choseIdList.remove(account.getAccountId());
                            } else {
                                choseIdList.add(account.getAccountId());
                            }
                            LogUtil.d(GroupStringConstant.TAG, "checkbox choseIdList:" + choseIdList);
                            // onPraiseListener must be set before any successful toggle, since it
                            // is called here without a null check.
                            onPraiseListener.changeBtnBackground();
                        } else {
                            // Without a watch id match, the existing member stays checked whatever
                            // the user taps.
                            holder.checkMember.setChecked(true);
                        }
                    } else {
                        if (account.isGroupSwitchClose(account.getGroupChatSwitch())) {
                            dealCheckToast(holder.checkMember, context.getResources().getString(R.string.group_is_disabled));
                        } else if (supportGroupState == 0) {
                            dealCheckToast(holder.checkMember, context.getResources().getString(R.string.group_not_support));
                        } else if (supportGroupState == 2) {
                            dealCheckToast(holder.checkMember, context.getResources().getString(R.string.group_version_not_support));
                        } else if (supportGroupState == 4) {
                            if (groupType == 2) {
                                dealCheckToast(holder.checkMember, context.getResources().getString(R.string.class_group_limit));
                            } else {
                                dealCheckToast(holder.checkMember, context.getResources().getString(R.string.group_count_limit));
                            }
                        } else if (supportGroupState == 3) {
                            dealCheckToast(holder.checkMember, context.getResources().getString(R.string.class_group_limit));
                        } else if (groupType == 1 && choseIdList.size() >= GroupStringConstant.MAX_GROUP_MEMBER_COUNT &&
                                !choseIdList.contains(account.getAccountId())) {
                            dealCheckToast(holder.checkMember, context.getResources().getString(R.string.group_member_count));
                        } else if (groupType == 2 && choseIdList.size() >= GroupStringConstant.MAX_CLASS_GROUP_MEMBER_COUNT &&
                                !choseIdList.contains(account.getAccountId())) {
                            dealCheckToast(holder.checkMember, context.getResources().getString(R.string.group_member_count));
                        } else {
                            map.put(position, isChecked);
                            if (choseIdList.contains(account.getAccountId())) {
                                choseIdList.remove(account.getAccountId());
                            } else {
                                choseIdList.add(account.getAccountId());
                            }
                            LogUtil.d(GroupStringConstant.TAG, "checkbox choseIdList:" + choseIdList);
                            onPraiseListener.changeBtnBackground();
                        }
                    }
                }
            });
        }
    }

    /**
     * The live set is returned, so later toggles change what a caller holds.
     */
    public Set<String> getCheckedMember() {
        return choseIdList;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; with 3 accounts the count is 4, positions 0 to 2
        // are items and 3 is the footer.
        if (position == getItemCount() - 1) {
            return VIEWTYPE_FOOTER;
        }
        return VIEWTYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return accountsList.size() + 1;
    }

    /**
     * Unchecking the box undoes the user's tap before the reason is shown.
     */
    private void dealCheckToast(CheckBox checkBox, String toastText) {
        checkBox.setChecked(false);
        ToastUtil.showShortCover(context, toastText);
    }

    @Override
    public void showContactPortrait(Context context, ContactHeadManager headManager, ContactBean contactBean, View avatarView, BitmapDrawable avatarBitmapDrawable) {
        avatarView.setTag(R.string.contact_head_dislocation_tag, null);
        avatarView.setTag(R.string.contact_head_last_update_tag, null);
        RequestOptions requestOptions = null;
        // A view that is not an ImageView is logged and left untouched.
        if (avatarView instanceof ImageView) {
            requestOptions = RequestOptions.errorOf(R.drawable.default_custom_default);
        } else {
            LogUtil.e(TAG, "showContactPortrait: view is not ImageView. avatarView is " + avatarView);
            return;
        }
        GlideApp.with(this.context).clear(avatarView);
        GlideApp.with(this.context).load(avatarBitmapDrawable).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade())
                .into((ImageView) avatarView);
    }

    public interface OnClickListener {
        void changeBtnBackground();
    }

    public void setOnCheckListener(OnClickListener onClickListener) {
        onPraiseListener = onClickListener;
    }
}
