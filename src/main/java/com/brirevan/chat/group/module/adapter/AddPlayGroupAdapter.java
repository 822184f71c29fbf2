/*
 * Shows a checkable list of chat accounts, followed by one footer row, for picking the members of
 * a group. Binding a row colours the name from the account's group-chat support flag and loads its
 * avatar, either directly through Glide or through a ContactHeadManager built with this adapter as
 * its show-head strategy. Binding also installs a checkbox listener. That listener refuses
 * accounts that cannot join; otherwise it updates the per-position check map, the chosen-id set
 * and the audit map, then notifies the OnPraiseListener. The caller reads the result through
 * getCheckedMember and getParentAuditChoseMap.
 */
package com.brirevan.chat.group.module.adapter;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class AddPlayGroupAdapter extends RecyclerView.Adapter<AddPlayGroupAdapter.AddPlayGroupViewHolder>
        implements IShowHeadToViewStrategy {

    private static final String TAG = "AddPlayGroupAdapter";
    private static final int VIEWTYPE_FOOTER = 0;
    private static final int VIEWTYPE_ITEM = 1;
    private OnPraiseListener onPraiseListener;
    /**
     * Checked state by row position, filled with false for each account in the constructor;
     * onBindViewHolder restores each checkbox from it, so a recycled row does not keep another
     * row's tick.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    Context mContext;
    List<DbChatAccount> accountsList;
    /**
     * Toggled by account id on each accepted change; its size is checked against
     * GroupStringConstant.MAX_GROUP_MEMBER_COUNT before a new account may be added.
     */
    private Set<String> choseIdList;//存储勾选的账号名
    /**
     * Keyed by account id with the nickname as value; only accounts whose audit switch is 1 are
     * toggled in and out of it.
     */
    private ArrayMap<String, String> parentAuditChoseMap;//选中了需要审核的孩子存储

    private ContactManager contactManager;
    private ContactHeadManager headManager;

    public AddPlayGroupAdapter(List<DbChatAccount> accountsList, Context context) {
        mContext = context;
        this.accountsList = accountsList;
        this.choseIdList = new HashSet<>();
        this.parentAuditChoseMap = new ArrayMap<>();
        // 初始化
        for (int i = 0; i < accountsList.size(); i++) {
            map.put(i, false);
        }
        contactManager = ContactManager.getInstance(mContext);
        // The head manager is built with this adapter as its show-head strategy, which is why the
        // class implements showContactPortrait.
        headManager = new ContactHeadManagerConfig.Builder().setShowHeadStrategy(this).setContext(mContext).build();
    }

    @Override
    public AddPlayGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_FOOTER) {
            View View = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footview_finish, parent, false);
            return new AddPlayGroupViewHolder(View, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_play_group, parent, false);
        return new AddPlayGroupViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(AddPlayGroupViewHolder holder, final int position) {
        // The last position is the footer, whose holder never looks up the name, icon or checkbox
        // views, so only account rows are bound.
        if (position < getItemCount() - 1) {

            // Detaching the old listener first stops the setChecked call below from firing a
            // listener left on this recycled holder by the row it showed before.
            holder.checkMember.setOnCheckedChangeListener(null);

            DbChatAccount account = accountsList.get(position);
            // A null support flag counts as 0, which the listener below refuses; only the value 1
            // gets the supported text colour.
            final int supportGroupChatZ = account.getSupportGroupChatZ() == null ? 0 : account.getSupportGroupChatZ();
            holder.memeberName.setTextColor(supportGroupChatZ == 1 ? mContext.getResources().
                    getColor(R.color.support_group_text_color) : mContext.getResources().getColor(R.color.not_support_group_text_color));
            holder.memeberName.setText(account.getNickName());

            ContactBean bean = contactManager.getContactByWatchId(account.getAccountId());
            // With no contact entry for the account, or without permission to read external
            // storage, the row shows the default head and clears the two head tags on the view
            // instead of going through the head manager.
            if (bean == null
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                LogUtil.d(TAG, "contactBean is null WatchId or MobileId:" + account.getAccountId());
                holder.memberIcon.setTag(R.string.contact_head_dislocation_tag, null);
                holder.memberIcon.setTag(R.string.contact_head_last_update_tag, null);
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.drawable.default_custom_default);
                GlideApp.with(mContext)
                        .load(contactManager.getDefaultHead(mContext))
                        .apply(requestOptions)
                        .into(holder.memberIcon);
            } else {
                // Width and height use the same 44dp dimension, so the head is requested square.
                int width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_44);
                int height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_44);
                headManager.showHead(mContext, bean, holder.memberIcon, width, height);
            }

            holder.checkMember.setChecked(map.get(position));
            holder.checkMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtil.d(TAG, "onCheckedChanged: account = " + account);
                    // Checks run in this order: closed group switch, support flag 0, 2 or 4, then
                    // the member limit. Each refusal unticks the box and shows the matching toast.
                    // The untick fires this listener once more with isChecked false and hits the
                    // same refusal, but that second setChecked(false) changes nothing, so it stops
                    // there.
                    if (account.isGroupSwitchClose(account.getGroupChatSwitch())) {
                        holder.checkMember.setChecked(false);
                        ToastUtil.showShortCover(mContext,
                                mContext.getResources().getString(R.string.group_is_disabled));
                    } else if (supportGroupChatZ == 0) {
                        holder.checkMember.setChecked(false);
                        ToastUtil.showShortCover(mContext,
                                mContext.getResources().getString(R.string.group_not_support));
                    } else if (supportGroupChatZ == 2) {
                        holder.checkMember.setChecked(false);
                        ToastUtil.showShortCover(mContext,
                                mContext.getResources().getString(R.string.group_version_not_support));
                    } else if (supportGroupChatZ == 4) {
                        holder.checkMember.setChecked(false);
                        ToastUtil.showShortCover(mContext,
                                mContext.getResources().getString(R.string.group_count_limit));
                    }else if(choseIdList.size()>=GroupStringConstant.MAX_GROUP_MEMBER_COUNT&&!choseIdList.contains(account.getAccountId())){
                        holder.checkMember.setChecked(false);
                        ToastUtil.showShortCover(mContext,mContext.getResources().getString(R.string.group_member_count));
                    }else {

                        // The id set and the audit map flip by membership, so an accepted tick
                        // adds the account and the next accepted untick removes it.
                        map.put(position, isChecked);
                        String accountId = account.getAccountId();
                        if (choseIdList.contains(accountId)) {
                            choseIdList.remove(accountId);
                        } else {
                            choseIdList.add(accountId);
                        }
                        //是否打开了审核
                        if (account.getAuditSwitch() != null
                                && account.getAuditSwitch() == 1) {
                            if (parentAuditChoseMap.containsKey(accountId)) {
                                parentAuditChoseMap.remove(accountId);
                            } else {
                                parentAuditChoseMap.put(accountId, account.getNickName());
                            }
                        }
                        // Lets the host refresh its button after each accepted change;
                        // setOnPraiseListener must have been called before the first tick reaches
                        // this line.
                        onPraiseListener.changeBtnBackground();
                    }
                }
            });

        }
    }

    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy!!!");
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? VIEWTYPE_FOOTER : VIEWTYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty account list still shows the footer alone.
        return accountsList.size() + 1;
    }

    @Override
    public void showContactPortrait(Context context, ContactHeadManager contactHeadManager, ContactBean contactBean,
            View avatarView, BitmapDrawable defaultPortrait) {
        // Clearing these tags matches the fallback path in onBindViewHolder before the default
        // portrait is drawn.
        avatarView.setTag(R.string.contact_head_dislocation_tag, null);
        avatarView.setTag(R.string.contact_head_last_update_tag, null);

        if (!(avatarView instanceof ImageView)) {
            LogUtil.e(TAG, "showContactPortrait: view is not ImageView. avatarView is " + avatarView);
            return;
        }

        RequestOptions requestOptions = RequestOptions
                .errorOf(R.drawable.default_custom_default);
        // Cancels any earlier Glide load on the view, so a slower previous request cannot replace
        // the portrait set here.
        GlideApp.with(mContext).clear(avatarView);
        GlideApp.with(mContext)
                .load(defaultPortrait)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((ImageView) avatarView);
    }

    public class AddPlayGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView memeberName;
        public ImageView memberIcon;
        public CheckBox checkMember;

        public AddPlayGroupViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEWTYPE_ITEM) {
                memeberName = (TextView) itemView.findViewById(R.id.group_member_name_tv);
                memberIcon = (ImageView) itemView.findViewById(R.id.group_member_icon_img);
                checkMember = (CheckBox) itemView.findViewById(R.id.add_group_member_chk);
            }
        }
    }

    /*获取勾选的成员账号*/
    public Set<String> getCheckedMember() {
        // Returns the adapter's own set, not a copy, so it reflects later ticks.
        return choseIdList;
    }

    /*获取需要审核的成员账号*/
    public ArrayMap<String, String> getParentAuditChoseMap() {
        // Returns the live map, so later toggles show through it as well.
        return parentAuditChoseMap;
    }

    /*设置按钮颜色和点击事件回传*/
    public interface OnPraiseListener {
        void changeBtnBackground();
    }

    /*设置变化监听*/
    public void setOnPraiseListener(OnPraiseListener onPraiseListener) {
        this.onPraiseListener = onPraiseListener;
    }

}
